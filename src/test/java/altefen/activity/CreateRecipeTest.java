/*
 * Builds one recipe on the DIY screen with the Diy helpers and checks each refusal in the order
 * the save button raises them: no name, name too long, time out of range, keep warm below 73 °C,
 * no category, no description. The saved recipe is then read back from SQLite through MenuService
 * to check every stored field. Last, a second recipe named after a built-in one gets the
 * taken-name dialog and is saved under a new name, which leaves both recipes in the database.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import altefen.Host;
import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.service.MenuService;

/**
 * Issue 10, job 1: a new recipe from the main screen's DIY button (name, category, keep warm, a
 * step with its wheels, pressure, condition, note and notification, the enable rules between
 * steps), the refusals, saving it into SQLite and seeing it; a taken name offers to save it
 * under a new name.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRecipeTest {

	@Test
	public void createRecipe() throws Exception {
		Activity main = Host.launch();
		Activity diy = Diy.open(main);
		Host.click(diy, R.id.save_button);
		assertEquals("Please enter a name.", Host.dialog());
		String tooLong = "Rice with vegetables and a lot of herbs from the garden";
		Host.type(diy, R.id.name_editText, tooLong);
		assertEquals("The name is too long.", Host.dialog());
		// The name field keeps only the first 50 characters: the 55-character name is cut just
		// before "arden".
		assertEquals(tooLong.substring(0, 50), ((EditText) diy.findViewById(R.id.name_editText)).getText().toString());
		Host.type(diy, R.id.name_editText, "Vegetable rice");
		Host.click(diy, R.id.save_button);
		// With a name in place, save goes on to check the steps, and none has a time yet.
		assertEquals("The cooking time is out of range.", Host.dialog());

		// step 1: a refused temperature, pressure (its list starts at 40), the wheels, condition,
		// note and notification
		Activity u = Diy.step(diy, 0);
		// Item 20 on the temperature wheel is a value that confirm refuses with the 30–160 range
		// toast.
		Diy.wheel(u, R.id.temp_linearLayout).setCurrentItem(20);
		Host.click(u, R.id.confirm_button);
		assertEquals("Temperature range (°C): 30-160", Host.toast());
		// Turning pressure on shows its dialog and rebuilds the temperature wheel, which then
		// reads 40, the first item of the pressure list.
		Host.slide(Diy.slide(u.findViewById(R.id.pressure_linearLayout)), true);
		assertEquals("With pressure on, the temperature can rise above 100 °C.", Host.dialog());
		assertEquals(40, Diy.value(u, R.id.temp_linearLayout));
		Diy.wheel(u, R.id.hour_linearLayout).setCurrentItem(1);
		Diy.wheel(u, R.id.minute_linearLayout).setCurrentItem(30);
		// the minutes stay when the hour goes to 0 and back
		Diy.wheel(u, R.id.hour_linearLayout).setCurrentItem(0);
		assertEquals(30, Diy.value(u, R.id.minute_linearLayout));
		Diy.wheel(u, R.id.hour_linearLayout).setCurrentItem(1);
		// The clickable row is the parent of the condition text, not the text itself.
		Host.click((View) u.findViewById(R.id.cndition_textView).getParent());
		Activity c = Host.next(u);
		ViewGroup sections = (ViewGroup) c.findViewById(R.id.item_linearLayout);
		// Section index 1 with item index 2 is stored as condition 2 and result 3, as the asserts
		// on the first DataBin show.
		Host.click(sections.getChildAt(1).findViewById(R.id.title_linearLayout));
		Host.click(((ViewGroup) sections.getChildAt(1).findViewById(R.id.item_LinearLayout)).getChildAt(2).findViewById(R.id.linearLayout));
		Host.click(sections.getChildAt(2).findViewById(R.id.title_linearLayout)); // only looked at
		Host.click(c, R.id.confirm_button);
		Host.result(u, c);
		assertEquals("Condition 2", ((TextView) u.findViewById(R.id.cndition_textView)).getText().toString());
		Host.click(u, R.id.note_textView);
		Diy.edit("Stir now and then.");
		Host.click(u, R.id.msg_textView);
		Diy.edit("Add the rice.");
		Host.click(u, R.id.confirm_button);
		Host.result(diy, u);
		View row = Diy.row(diy, 0);
		// One hour and 30 minutes shows as 01:30 in the row and is stored as 90 minutes.
		assertEquals("01:30", ((TextView) row.findViewById(R.id.time_textView)).getText().toString());
		assertEquals("40℃", ((TextView) row.findViewById(R.id.temp_textView)).getText().toString());
		assertTrue(((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
		assertTrue(((CheckBox) row.findViewById(R.id.comment_checkBox)).isChecked());

		// a step goes on only after the one before it
		Host.slide(Diy.enable(diy, 2), true);
		// Step 3 stays off because step 2 is off; in the same way, step 1 stays on while step 2 is
		// on, and step 2 is turned off again at the end.
		assertFalse(Diy.enable(diy, 2).isChecked());
		Host.slide(Diy.enable(diy, 1), true);
		Host.slide(Diy.enable(diy, 0), false);
		assertTrue(Diy.enable(diy, 0).isChecked());
		Host.slide(Diy.enable(diy, 1), false);

		// Keep warm is refused because the last enabled step is at 40 °C, so it is turned off
		// again before the next save.
		Host.slide(Diy.slide(diy.findViewById(R.id.kw_linearLayout)), true);
		Host.click(diy, R.id.save_button);
		assertEquals("With keep warm on, the last step must be at least 73 °C.", Host.dialog());
		Host.slide(Diy.slide(diy.findViewById(R.id.kw_linearLayout)), false);
		Host.click(diy, R.id.save_button);
		assertEquals("Please choose a category.", Host.dialog());
		Diy.category(diy, 2);
		Host.click(diy, R.id.save_button);
		assertEquals("The recipe has no description. Do you want to add one?", Host.dialog());
		// Cancelling the description prompt still saves the recipe, with the "Recipe saved."
		// toast.
		Host.clickDialog(R.id.cancel_button);
		assertEquals("Recipe saved.", Host.toast());
		Host.result(main, diy);
		Activity show = Host.next(main);
		assertEquals("Vegetable rice", ((TextView) show.findViewById(R.id.title_textView)).getText().toString());

		MenuService menus = new MenuService(main);
		List<MenuBin> saved = menus.selectBySameName("Vegetable rice");
		assertEquals(1, saved.size());
		MenuBin mb = saved.get(0);
		assertEquals(2, mb.getType());
		assertEquals(0, mb.getKw());
		List<DataBin> steps = menus.getDataBins(mb.getId());
		// Nine steps are stored although only the first was filled in; the second is stored with
		// enable 0.
		assertEquals(9, steps.size());
		DataBin first = steps.get(0);
		assertEquals(90, first.getTime());
		assertEquals(40, first.getTemp());
		// Pressure on is stored as 1; keep warm is 0 because it was turned off before the save.
		assertEquals(1, first.getPre());
		assertEquals(2, first.getCondition());
		assertEquals(3, first.getConditionsResults());
		assertEquals("Stir now and then.", first.getHelp());
		assertEquals("Add the rice.", first.getMsg());
		assertEquals(1, first.isEnable());
		assertEquals(0, steps.get(1).isEnable());

		// a built-in recipe's name: save under a new name
		diy = Diy.recipe(main, "Beef stew", 0);
		Host.click(diy, R.id.save_button);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("A recipe with this name already exists.", ((TextView) d.findViewById(R.id.textView_tip)).getText().toString());
		// button_2 opens the name dialog; confirming a new name there saves the copy and closes
		// the DIY screen.
		Host.clickDialog(R.id.button_2);
		Diy.edit("My beef stew");
		assertTrue(diy.isFinishing());
		assertEquals(1, menus.selectBySameName("My beef stew").size());
		// The built-in recipe is still the only one with its name.
		assertEquals(1, menus.selectBySameName("Beef stew").size());
	}
}
