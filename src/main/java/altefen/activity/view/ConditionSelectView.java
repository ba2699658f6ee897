/*
 * Builds a three-by-three condition picker on the host activity: three collapsible titles, each
 * holding three checkable items, plus a "none" row marked by tvflag. Checking any item first
 * clears every item and then rechecks the clicked one, and opening a title collapses the others.
 * back() reads which title is open and which item is checked, puts both into the result intent
 * under the two key constants, and finishes the activity. The views and titles must exist before
 * the font and listener setup touch them, which fixes the constructor's order.
 */
package altefen.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.service.FontService;
import altefen.view.ConditionItem;
import altefen.view.ConditionTitle;

import java.util.ArrayList;
import java.util.List;

public class ConditionSelectView {

	private Activity activity;

	private FontService fontService;

	private LinearLayout not_Select_linearLayout;

	private TextView title_TextView;

	private Button confirm_button;

	List<ConditionTitle> conditionTitles;

	private TextView tvflag;

	private LinearLayout item_linearLayout;

	/**
	 * Nine items in creation order: indexes 0–2 belong to title 1, 3–5 to title 2 and 6–8 to title
	 * 3. back() recovers an item's title from this position.
	 */
	List<ConditionItem> conditionItems;

	/**
	 * Intent extra keys under which back() returns the title type and the item type.
	 */
	public static final String ConditionsResults = "conditionsResults";

	public static final String Condition = "condition";

	public ConditionSelectView(Activity activity) {
		this.activity = activity;
		initView();
		initService();
		initFont();
		showData();
		initListener();
	}

	/**
	 * Tapping the "none" row clears every item, calls changeStatue(false) on every title and gives
	 * tvflag the checked drawable.
	 */
	private void initListener() {
		not_Select_linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeALLitem();
				closeAllTitle();
				tvflag.setBackgroundResource(R.drawable.check_blue_on);
			}
		});
	}

	private void showData() {
		title_TextView.setText(R.string.condition);
	}

	private void initFont() {
		fontService.setTypeface(title_TextView, FontService.str2);
		fontService.setTypeface(confirm_button);
	}

	private void initService() {
		fontService = new FontService(activity);
	}

	private void initView() {
		title_TextView = (TextView) activity.findViewById(R.id.title_textView);

		tvflag = (TextView) activity.findViewById(R.id.tvflag);
		item_linearLayout = (LinearLayout) activity
				.findViewById(R.id.item_linearLayout);
		not_Select_linearLayout = (LinearLayout) activity
				.findViewById(R.id.not_Select_linearLayout);

		confirm_button = (Button) activity.findViewById(R.id.confirm_button);
		addTitle();
	}

	/**
	 * Titles get types 1–3, and each title's items also get types 1–3. An item's type therefore
	 * repeats across titles and does not identify its title on its own.
	 */
	private void addTitle() {
		conditionItems = new ArrayList<ConditionItem>();
		conditionTitles = new ArrayList<ConditionTitle>();
		for (int i = 0; i < 3; i++) {
			final ConditionTitle ct = new ConditionTitle(activity, i + 1);
			conditionTitles.add(ct);
			addListener(ct);
			for (int d = 0; d < 3; d++) {
				final ConditionItem ci = new ConditionItem(activity, d + 1);
				conditionItems.add(ci);
				ct.addView(ci);
				addListener(ci);
			}
			item_linearLayout.addView(ct.getView());
		}
	}

	/**
	 * Only a change to checked acts. Unchecked events, including any the clearing loop may cause,
	 * fall through the if and do nothing.
	 */
	private void addListener(final ConditionItem ci) {
		ci.getCheckBox().setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1) {
							closeALLitem();
							ci.getCheckBox().setChecked(true);
						}
					}
				});
	}

	private void closeALLitem() {
		for (ConditionItem item : conditionItems) {
			item.setCheck(false);
		}
		tvflag.setBackgroundResource(R.drawable.none);
	}

	/**
	 * Tapping an open title marks it closed. Tapping a closed one first collapses all titles and
	 * then marks it open. changeStatue then applies the resulting isShow value.
	 */
	private void addListener(final ConditionTitle ct) {
		ct.getTitle_linearLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean b = ct.isShow();
				if (b) {
					ct.setShow(false);
				} else {
					closeAllTitle();
					ct.setShow(true);
				}
				ct.changeStatue(ct.isShow());
			}
		});
	}

	/**
	 * Changes only each title's displayed state through changeStatue; it does not call setShow.
	 */
	private void closeAllTitle() {
		for (ConditionTitle item : conditionTitles) {
			item.changeStatue(false);
		}
	}

	/**
	 * Both values stay 0 when nothing is shown or checked. If several match, the last one in list
	 * order wins, and a checked item's own title wins over the title shown. The activity closes
	 * with RESULT_OK either way.
	 */
	public void back() {
		int condition = 0;
		int conditionR = 0;
		for (ConditionTitle ct : conditionTitles) {
			if (ct.isShow()) {
				condition = ct.getType();
			}
		}

		for (ConditionItem ci : conditionItems) {
			if (ci.getCheckBox().isChecked()) {
				conditionR = ci.getType();
				// Integer division maps the item's list position to its title. For example, index
				// 4 (second item of title 2) gives 4 / 3 + 1 = 2.
				condition = conditionItems.indexOf(ci) / 3 + 1;

			}
		}

		Intent in = new Intent();
		in.putExtra(Condition, condition);
		in.putExtra(ConditionsResults, conditionR);
		activity.setResult(Activity.RESULT_OK, in);
		activity.finish();
	}

}
