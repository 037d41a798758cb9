/* Stand-in for the Parse push backend's save callback (the Parse service can't be had here). */
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}
