/*
 * Saves the own-food form of AddOwnFoodFragment when the add button is pressed and the name is not
 * empty, and otherwise shows an error toast; the back button only pops the back stack. A
 * non-negative foodId updates that food, and a negative one inserts a new food.
 */
package com.veltera.slimassistant;

import android.view.View;
import android.widget.Toast;

class AddOwnFoodClickListener implements View.OnClickListener {

	final AddOwnFoodFragment owner;

	AddOwnFoodClickListener(AddOwnFoodFragment owner) {

		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.addButton:
			if (owner.nameEdit.length() > 0) {
				// Negative macro values are stored as zero; NaN also fails the > 0 test and
				// becomes zero.
				owner.protein = owner.protein > 0 ? owner.protein : 0;
				owner.fat = owner.fat > 0 ? owner.fat : 0;
				owner.carb = owner.carb > 0 ? owner.carb : 0;
				String calStr = owner.calEdit.getText().toString();

				// Empty calorie text is saved as 0.
				float cal = 0;
				if (calStr.length() > 0)
					cal = Float.parseFloat(calStr);

				if (owner.foodId >= 0 )
					owner.database.updateFood(  owner.foodId, owner.nameEdit.getText()
							.toString(),  owner.protein,  owner.fat,
							 owner.carb, cal);
				else
					owner.database.insertFood( owner.nameEdit.getText().toString(),
							 owner.protein,  owner.fat,  owner.carb, cal);
				// Leaves the form only after the row is written, so the previous screen sees the
				// saved food.
				owner.activity.popBackStack();

			} else
				Toast.makeText( owner.context, owner.resources.getString(R.string.error_notset_name),
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.backButton:
			owner.activity.popBackStack();
		}
	}

}
