package com.veltera.slimassistant;

import android.view.View;
import android.widget.Toast;

/**
 * Handles the add and back buttons of the AddOwnActFragment form. Adding requires a non-empty
 * name.
 */
class AddFoodClickListener implements View.OnClickListener {

	final AddOwnActFragment owner;

	AddFoodClickListener(AddOwnActFragment owner) {

		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.addButton:
			if (owner.nameEdit.length() > 0) {
				try {
					owner.amount = Float.parseFloat(owner.amountEdit.getText()
							.toString());
				} catch (NumberFormatException e) {
					owner.amount = 0;
				}
				// Empty, non-numeric and negative amounts are stored as zero.
				owner.amount = owner.amount > 0 ? owner.amount : 0;
				// A non-negative actId updates that activity. A negative one inserts a new row.
				if (owner.actId >= 0)
					owner.database.updateAct(owner.actId, owner.nameEdit.getText()
							.toString(), owner.amount);
				else
					owner.database.insertAct(owner.nameEdit.getText().toString(),
							owner.amount);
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
