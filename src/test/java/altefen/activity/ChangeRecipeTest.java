/*
 * Saves "Fish soup" through Diy, opens the recipe and then its change screen. Renaming it to the
 * existing "Beef stew" brings the taken-name dialog, and button_3 closes it. A new name and a
 * first step at 90 are then saved. The recipe screen must show the change. MenuService must still
 * have the same row id, now renamed, with the old name gone and a single Beef stew.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import altefen.Host;
import altefen.bin.MenuBin;
import altefen.service.MenuService;

/**
 * Issue 10, job 4: a stored recipe changed from its screen: the change screen shows it, a taken
 * name is refused with the choice of replace, new name or cancel, and the saved changes show on
 * the recipe's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeRecipeTest {

	@Test
	public void changeStoredRecipe() throws Exception {
		Activity main = Host.launch();
		Activity diy = Diy.recipe(main, "Fish soup", 4);
		Host.click(diy, R.id.save_button);
		Host.result(main, diy);
		Activity show = Host.next(main);
		// The row id is read before the change so the last checks can show that this row was
		// updated rather than a new one added.
		int id = new MenuService(main).selectBySameName("Fish soup").get(0).getId();

		Host.click(show, R.id.change_textView);
		Activity change = Host.next(show);
		assertEquals("Edit recipe", ((TextView) change.findViewById(R.id.title_textView)).getText().toString());
		assertEquals("Fish soup", ((EditText) change.findViewById(R.id.name_editText)).getText().toString());
		assertEquals(View.GONE, change.findViewById(R.id.timer_button).getVisibility());
		Host.type(change, R.id.name_editText, "Beef stew");
		Host.click(change, R.id.save_button);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("A recipe with this name already exists.", ((TextView) d.findViewById(R.id.textView_tip)).getText().toString());
		// The Beef stew count of 1 at the end shows this choice neither replaced that recipe nor
		// added a copy.
		Host.clickDialog(R.id.button_3);

		Host.type(change, R.id.name_editText, "Fish soup with dill");
		Activity u = Diy.step(change, 0);
		// Sets the temperature wheel by index rather than by value as turn does; the checks below
		// expect 90℃ on the first step.
		Diy.wheel(u, R.id.temp_linearLayout).setCurrentItem(90);
		Host.click(u, R.id.confirm_button);
		// The step screen's result is delivered before saving, so the change screen holds the new
		// step when save is clicked.
		Host.result(change, u);
		Host.click(change, R.id.save_button);
		Host.result(show, change);
		assertEquals("Fish soup with dill", ((TextView) show.findViewById(R.id.title_textView)).getText().toString());
		View first = ((ViewGroup) show.findViewById(R.id.item_linearLayout)).getChildAt(0);
		assertEquals("90℃", ((TextView) first.findViewById(R.id.temp_textView)).getText().toString());

		MenuService menus = new MenuService(main);
		// No recipe is left under the old name, so the change renamed the row instead of copying
		// it.
		assertEquals(0, menus.selectBySameName("Fish soup").size());
		MenuBin mb = menus.selectById(id);
		assertEquals("Fish soup with dill", mb.getName());
		assertEquals(90, mb.getList().get(0).getTemp());
		assertEquals(1, menus.selectBySameName("Beef stew").size());
	}
}
