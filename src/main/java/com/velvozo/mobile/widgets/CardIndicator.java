/*
 * Shows a car state as a text label beside a coloured oval. setState picks a string and a colour
 * for the state, and setColorById tints the oval's background drawable. The chosen state is stored
 * for getCarState.
 */
package com.velvozo.mobile.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvozo.mobile.R;

public class CardIndicator extends LinearLayout {
	private ImageView statusImage;
	private TextView stateLabel;
	private CarState  state;

	public CardIndicator(Context context, AttributeSet attributes) {
		super(context, attributes);
		initView(context, attributes);
	}

	private void initView(Context context, AttributeSet attributes) {
		LayoutInflater.from(context).inflate(R.layout.card_indicator, this);
		getReferences();
	}

	private void getReferences() {
		stateLabel  = (TextView)  findViewById(R.id.availableLabel);
		statusImage = (ImageView) findViewById(R.id.carStatusImage);
	}

	public void setState(CarState state) {
		// state must not be null: the switch on a null enum throws NullPointerException after the
		// field has already been set.
		this.state = state;
		switch (state) {
		// Some states share a colour: AVAILABLE and STARTED use interact_1, NOT_AVAILABLE and
		// FINISHED use inactive_2.
		case AVAILABLE:
			stateLabel.setText(R.string.car_state_available);
			setColorById(R.color.interact_1);
			break;
		case NOT_AVAILABLE:
			stateLabel.setText(R.string.car_state_not_available);
			setColorById(R.color.inactive_2);
			break;
		case STARTED:
			stateLabel.setText(R.string.car_state_started);
			setColorById(R.color.interact_1);
			break;
		case STARTING_SOON:
			stateLabel.setText(R.string.car_state_starting_stoon);
			setColorById(R.color.interact_3);
			break;
		case BOOKED:
			stateLabel.setText(R.string.car_state_booked);
			setColorById(R.color.main);
			break;
		case FINISHED:
			stateLabel.setText(R.string.car_state_finished);
			setColorById(R.color.inactive_2);
			break;
		// Each of the six constants has a case, so this branch runs only if the enum gains a
		// constant without a case here.
		default:
			Log.w("CardIndicator", "Incorrect card indicator type parameter");
		}
	}

	public CarState getCarState () {
		return this.state;
	}

	private void setColorById(Integer colorId) {
		// The image's background must be a GradientDrawable, or the cast throws
		// ClassCastException; setColor changes that drawable in place.
		final GradientDrawable ovalBackground = (GradientDrawable) statusImage.getBackground();
		ovalBackground.setColor(this.getResources().getColor(colorId));
	}
}
