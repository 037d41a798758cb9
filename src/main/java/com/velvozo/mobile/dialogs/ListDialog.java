/*
 * Shows a titled list of strings; tapping a row forwards the click to the caller's listener and
 * closes the dialog. Texts and items travel in the fragment arguments so they survive recreation.
 * onCreateView reads them back, finds the list view and binds an adapter through the
 * TemplateDialog steps.
 */
package com.velvozo.mobile.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvozo.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends TemplateDialog {

	protected ListView listView;
	protected List<String> items;
	protected AdapterView.OnItemClickListener itemClickListener;
	
	/**
	 * Resolves the string resources and passes null as the positive text, so only the negative
	 * button is shown.
	 */
	public static ListDialog newInstance(Context context, int title, int msg, int negative, List<String> items, ButtonCallback buttonCallback, CancelCallback cancelCallback, DismissCallback dismissCallback, AdapterView.OnItemClickListener listener) {
		return ListDialog.newInstance(
				context.getResources().getString(title), 
				context.getResources().getString(msg), 
				null, 
				context.getResources().getString(negative),
				items,
				buttonCallback, cancelCallback, dismissCallback, listener);
	}
	
	/**
	 * items must not be null, since it is copied into an ArrayList for the arguments; the field
	 * keeps the caller's list until onCreateView replaces it.
	 */
	public static ListDialog newInstance(String title, String msg, String positive, String negative, List<String> items, ButtonCallback buttonCallback, CancelCallback cancelCallback, DismissCallback dismissCallback, AdapterView.OnItemClickListener listener) {
		ListDialog dialog = new ListDialog();
		dialog.setArguments(createArguments(title, msg, positive, negative));
		// Items are kept in the arguments bundle too; the callbacks and listener live only in
		// fields, so they are lost if the fragment is recreated.
		dialog.getArguments().putStringArrayList("DIALOG_ITEMS", new ArrayList<String>(items));
		dialog.items = items;
		dialog.buttonCallback = buttonCallback;
		dialog.dismissCallback = dismissCallback;
		dialog.cancelCallback = cancelCallback;
		dialog.itemClickListener = listener;
		
		return dialog;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The feature is requested before the fragment's view is set as the window content, as
		// Android requires.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.dialog_list_view, container, false);
		// Texts and items come from the arguments, which are kept when the fragment is recreated.
		readArguments(getArguments());
		// Replaces the field with the bundled copy, so the rows show the items as they were at
		// newInstance.
		items = getArguments().getStringArrayList("DIALOG_ITEMS");
		initViews();
		bindContent();
		return contentView;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		listView = (ListView) contentView.findViewById(R.id.dialog_list_view);
	}

	@Override
	protected void bindContent() {
		super.bindContent();
		
		
		// The adapter gets its own list, built by calling toString on each item, so it never holds
		// the bundled list.
		List<String> localItems = new ArrayList<String>();
		for (CharSequence item : items)
			localItems.add(item.toString());
		
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.dialog_list_view_row, localItems));
		// Rows go through ListItemClickListener instead of the caller's listener directly, so each
		// pick also dismisses the dialog.
		listView.setOnItemClickListener(new ListItemClickListener(this));
	}
	
	
}
