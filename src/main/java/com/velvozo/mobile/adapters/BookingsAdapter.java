/*
 * Binds leases into list rows built from a caller-given layout, showing the car's name, plate and
 * address with the booking status and time. Each row's details button carries its row position as
 * a tag. The adapter itself handles clicks on that button, turning the tag back into the lease and
 * passing it to the listener.
 */
package com.velvozo.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvozo.mobile.R;
import com.velvozo.mobile.api.Car;
import com.velvozo.mobile.api.Lease;
import com.velvozo.mobile.widgets.CardIndicator;

import java.util.ArrayList;

public class BookingsAdapter extends ArrayAdapter implements View.OnClickListener {

    private Context context;
    private int layoutId;
    private BookingClickListener listener;

    public BookingsAdapter(Context context, int resource, ArrayList array, BookingClickListener listener) {
        super(context, resource, array);

        this.context = context;
        this.layoutId = resource;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            // The context must be an Activity, because inflation goes through its layout inflater.
            // The click listener is set only when a row is first inflated, since a recycled row
            // keeps it.
            view = ((Activity)context).getLayoutInflater().inflate(layoutId, parent, false);
            view.findViewById(R.id.bookingsShowDetails).setOnClickListener(this);
        }

        Lease booking  = (Lease)getItem(position);
        Car car = booking.getCar();

        ((TextView) view.findViewById(R.id.carTypeLabel)).setText(car.getFullName() + ", ");
        ((TextView) view.findViewById(R.id.carPlateLabel)).setText(car.getCarIdentification());
        ((CardIndicator) view.findViewById(R.id.cardIndicator)).setState(booking.getStatus());
        ((TextView) view.findViewById(R.id.bookingTimeLabel)).setText(booking.getDisplayTime());
        ((TextView) view.findViewById(R.id.parkingAreaLabel)).setText(car.getAddress());
        // Set on every bind, not only on inflation, because a recycled row now stands for a
        // different position; onClick reads this tag back.
        view.findViewById(R.id.bookingsShowDetails).setTag(Integer.valueOf(position));

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bookingsShowDetails) {
            // The tag is the position from the latest bind, e.g. a row last bound for position 3
            // reports getItem(3).
            listener.onBookingSelected((Lease)getItem((Integer)view.getTag()));
        }
    }
}
