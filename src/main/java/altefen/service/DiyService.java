/*
 * Drives the recipe editor's three actions: saving a custom recipe, saving it and sending it to
 * the cooker at once, and scheduling it with a timer. Each action runs the same checks in order:
 * isDataOk, then the category check, then an optional prompt when there is no description, then a
 * recipe-name clash test. A clash opens getExitNameDialog with a mode (1 save, 0 send, 2 timer)
 * that picks what happens after the user chooses to replace or rename. Renames come back through
 * the Handler field. Sends and timers wait while the machine has a job, and ask the user to close
 * the lid when it is open.
 */
package altefen.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennotia.CookerNotificationBroadcastTool;

import altefen.ToastNew.ToastNew;
import altefen.activity.Altefen2Activity;
import altefen.activity.DiyActivity;
import altefen.activity.R;
import altefen.activity.TypeSelectActivity;
import altefen.activity.view.DiyView;
import altefen.bin.AlertConfirmBin;
import altefen.bin.AlertEditBin;
import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.bin.TimerBin;
import altefen.help.Temp;
import altefen.help.saveLastMenuHelp;

import java.util.List;

public class DiyService {

	private Context context;
	private DiyView diyView;
	private MenuService menuService;
	/**
	 * Request code used when opening TypeSelectActivity for a result.
	 */
	public static final int ToSelectType = 10;
	saveLastMenuHelp mSaveLastMenuHelp;//保存最后一次记录
	/**
	 * The lid prompt currently on screen; its OK listener reads this field back to dismiss it, so
	 * only one lid prompt is tracked at a time.
	 */
	private Dialog alertDialog;

	
	/**
	 * Builds a MenuService and a saveLastMenuHelp on the given context; all later storage and
	 * sending goes through the menuService created here.
	 */
	public DiyService(Context context, DiyView diyView) {
		this.context = context;
		this.diyView = diyView;
		menuService = new MenuService(context);
		mSaveLastMenuHelp = new saveLastMenuHelp(context);
	}

	/**
	 * Kept from the last toMethod call so the edit dialog's widgets stay reachable from its
	 * listeners.
	 */
	private AlertEditBin alertEdit;

	

	/**
	 * Opens an edit dialog for the recipe description, pre-filled with the view's current help
	 * text when it has any; Confirm writes the text back to the view and Cancel discards it.
	 */
	public void toMethod() {
		alertEdit = AlertDialogService.getAlertEdit(context,
				context.getString(R.string.method));
		final Dialog d = alertEdit.getD();
		d.show();
		final EditText ed = alertEdit.getEditText();
		String help = diyView.getHelp();
		if (help != null && !help.equals("")) {
			ed.setText(help);
		}

		alertEdit.getCancel_Button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});
		alertEdit.getConfirm_Button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String str = ed.getText().toString();
				if (str == null || str.equals("")) {
					str = "";
				}
				// A blank entry is stored as the empty string, which the save, send and timer
				// paths treat as "no description" and prompt about again.
				diyView.setHelp(str);
				d.dismiss();
			}
		});

	}

	/**
	 * The chosen type comes back to the activity's result handler under request code ToSelectType
	 * (10), not to this method.
	 */
	public void getType() {
		diyView.getActivity().startActivityForResult(
				new Intent(context, TypeSelectActivity.class), ToSelectType);
	}

	public void setType(int type) {
		diyView.setType(type);
	}

	/**
	 * Plain save with SaveMenu mode 0; nothing is sent to the cooker.
	 */
	public void save() {
		MenuBin mb = diyView.getMenuBin();
		save(mb, 0);
	}

	/**
	 * Stops after the first failed check: isDataOk shows its own message, then an unchosen
	 * category (Categorychange 0 while type is 1) shows chosecate.
	 */
	private void save(final MenuBin mb, int mode) {
		boolean b = isDataOk(mb);
		if (b) {

			if ((DiyActivity.Categorychange == 0) && (DiyActivity.type == 1)) {

				AlertDialogService
						.getMsg(context, R.string.chosecate)
						.show();
			} else {

				final String help = mb.getHelp();
				// With no description the user is asked first; Cancel goes on saving without one,
				// Confirm opens toMethod and the save must be started again.
				if (help == null || help.equals("")) {

					final AlertConfirmBin acb = AlertDialogService
							.getAlertConfrim(context,
									context.getString(R.string.noanyDescription));
					final Dialog d = acb.getD();
					d.show();

					acb.getCancel_Button().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									d.dismiss();
									// 判断重名
									if (mb.getName().length() > 0) {
										// A clash means another stored recipe has this name: more
										// than one match, or a single match whose onlyId differs
										// from this recipe's, so re-saving a recipe under its own
										// name is not a clash.
										if (menuService.selectBySameName(
												mb.getName()).size() > 1
												|| (menuService
														.selectBySameName(
																mb.getName())
														.size() == 1 && !menuService
														.selectBySameName(
																mb.getName())
														.get(0).getOnlyId()
														.equals(mb.getOnlyId()))) {
											// 重名
											if (isDataOk(mb)) {
												// Passes the first clashing entry's type, onlyId and
												// id, with mode 1 so the replace choice saves
												// without sending.
												getExitNameDialog(
														context,
														menuService
																.selectBySameName(
																		mb.getName())
																.get(0)
																.getType(),
														menuService
																.selectBySameName(
																		mb.getName())
																.get(0)
																.getOnlyId(),
														menuService
																.selectBySameName(
																		mb.getName())
																.get(0).getId(),
														1, mb).show();
											}
										} else {
											// 不重名
											mb.setNumber(21);
											// Number is set to 21 before every save in this class;
											// SaveMenu returns the stored MenuBin whose id is
											// reported to the view before it closes.
											MenuBin mb2 = menuService.SaveMenu(mb,mode);
											
											diyView.isSave(mb2.getId());
											diyView.finish();
											ToastNew.makeText(
															context,
															R.string.saveok,
															1000).show();
										}
									}
								}
							});
					// The confirm button of the no-description prompt leads to writing a
					// description instead of saving.
					acb.getConfrim_Button().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									toMethod();
									d.dismiss();
								}
							});

				} else {
					// 判断重名
					if (mb.getName().length() > 0) {
						// Same clash test and outcome as the no-description branch above, reached
						// directly when a description exists.
						if (menuService.selectBySameName(mb.getName()).size() > 1
								|| (menuService.selectBySameName(mb.getName())
										.size() == 1 && !menuService
										.selectBySameName(mb.getName()).get(0)
										.getOnlyId().equals(mb.getOnlyId()))) {
							// 重名
							if (isDataOk(mb)) {
								getExitNameDialog(
										context,
										menuService
												.selectBySameName(mb.getName())
												.get(0).getType(),
										menuService
												.selectBySameName(mb.getName())
												.get(0).getOnlyId(),
										menuService
												.selectBySameName(mb.getName())
												.get(0).getId(), 1, mb).show();
							}
						} else {
							// 不重名
							mb.setNumber(21);
							MenuBin mb2 = menuService.SaveMenu(mb,mode);
							
							diyView.isSave(mb2.getId());
							diyView.finish();
							ToastNew.makeText(context, R.string.saveok,
											1000).show();
						}
					}
				}

			}

		}
	}
	
	//保存最后记录
	public void savelast()
	{
		// Records the current editor contents as the last recipe, with number 21, without any
		// validation or connection check.
		MenuBin mb = diyView.getMenuBin();
		mb.setNumber(21);
		mSaveLastMenuHelp.saveLastMenu(mb, context, 0);
	}

	public void confirm() {
		// Sending needs a live server link; without one a toast is shown and nothing is validated
		// or saved.
		if(!WifiConnectService.mConncetInterface.isLink())
		{
			ToastNew.makeText(context, R.string.noconnectserver, 3000).show();
			return;
		}
		
		MenuBin mb = diyView.getMenuBin();
		confirm(mb,0);
	}

	/**
	 * Mirrors save(mb, mode) through the clash test, but after a successful save the recipe is
	 * also sent to the cooker; clashes open the dialog with mode 0.
	 */
	private void confirm(final MenuBin mb, int mode) {
		boolean b = isDataOk(mb);
		if (b) {
			if ((DiyActivity.Categorychange == 0) && (DiyActivity.type == 1)) {
				// 提示选择类别
				AlertDialogService.getMsg(context,
						context.getString(R.string.chosecate)).show();
			} else {

				final String help = mb.getHelp();
				if (help == null || help.equals("")) {
					final AlertConfirmBin acb = AlertDialogService
							.getAlertConfrim(context,
									context.getString(R.string.noanyDescription));
					final Dialog d = acb.getD();
					d.show();

					acb.getCancel_Button().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									d.dismiss();

									// 判断重名
									if (mb.getName().length() > 0) {
										if (menuService.selectBySameName(
												mb.getName()).size() > 1
												|| (menuService
														.selectBySameName(
																mb.getName())
														.size() == 1 && !menuService
														.selectBySameName(
																mb.getName())
														.get(0).getOnlyId()
														.equals(mb.getOnlyId()))) {
											// 重名
											if (isDataOk(mb)) {
												// Mode 0 makes the replace and rename choices send
												// the recipe after saving.
												getExitNameDialog(
														context,
														menuService
																.selectBySameName(
																		mb.getName())
																.get(0)
																.getType(),
														menuService
																.selectBySameName(
																		mb.getName())
																.get(0)
																.getOnlyId(),
														menuService
																.selectBySameName(
																		mb.getName())
																.get(0).getId(),
														0, mb).show();
											}
										} else {
											// 不重名
											mb.setNumber(21);
											
											MenuBin mb2 = menuService.SaveMenu(mb,mode);
											// A running job (itemType above 0) only shows the
											// cancelJob message; the recipe is already saved but
											// not sent and the editor stays open.
											if(Altefen2Service.itemType>0)
											{
												// 机器有任务 ，提示等待
												AlertDialogService.getMsg(context,
														R.string.cancelJob).show();
												
											}else
											{
												// Lock status 0 is the open-lid case; with no status
												// object yet (sb null) the recipe is sent at once.
												if((Altefen2Service.sb != null) && (Altefen2Service.sb.getLockStatus()==0))
												{
													//盖子是开的
													alertDialog = AlertDialogService.getMsg(context,
															R.string.closelid,	//请盖上盖子再点OK
															new View.OnClickListener() {

														@Override
														public void onClick(View arg0) {
															// The lid prompt's OK sends and closes the editor
															// only when pressure is not 1; with pressure 1 it
															// just dismisses the prompt.
															if(mb2.getPressure()!=1)
															{
																MenuService.sendMenu(mb2, context);
																//菜谱发送成功后退出到主界面
																diyView.finish();
															}
															if(alertDialog != null && alertDialog.isShowing())
																alertDialog.dismiss();
														}
													});
													alertDialog.show();
												}else
												{
													MenuService.sendMenu(mb2, context);
													//菜谱发送成功后退出到主界面
													diyView.finish();
												}
											}
										}
									}
								}
							});
					acb.getConfrim_Button().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									toMethod();
									d.dismiss();
								}
							});
					

				} else {
					// 判断重名
					if (mb.getName().length() > 0) {
						if (menuService.selectBySameName(mb.getName()).size() > 1
								|| (menuService.selectBySameName(mb.getName())
										.size() == 1 && !menuService
										.selectBySameName(mb.getName()).get(0)
										.getOnlyId().equals(mb.getOnlyId()))) {
							// 重名
							if (isDataOk(mb)) {
								getExitNameDialog(
										context,
										menuService
												.selectBySameName(mb.getName())
												.get(0).getType(),
										menuService
												.selectBySameName(mb.getName())
												.get(0).getOnlyId(),
										menuService
												.selectBySameName(mb.getName())
												.get(0).getId(), 0, mb).show();
							}
						} else {
							// 不重名
							mb.setNumber(21);
							
							MenuBin mb2 = menuService.SaveMenu(mb,mode);
							if(Altefen2Service.itemType>0)
							{
								// 机器有任务 ，提示等待
								AlertDialogService.getMsg(context,
										R.string.cancelJob).show();
								
							}else
							{
								if((Altefen2Service.sb != null) && (Altefen2Service.sb.getLockStatus()==0))
								{
									//盖子是开的
									alertDialog = AlertDialogService.getMsg(context,
											R.string.closelid,	//请盖上盖子再点OK
											new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if(mb2.getPressure()!=1)
											{
												MenuService.sendMenu(mb2, context);
												//菜谱发送成功后退出到主界面
												diyView.finish();
											}
											if(alertDialog != null && alertDialog.isShowing())
												alertDialog.dismiss();
										}
									});
									alertDialog.show();
									// Along with the lid prompt, a notification broadcast is sent
									// through CookerNotificationBroadcastTool; the no-description
									// branch above shows the prompt without it.
									context.sendBroadcast(CookerNotificationBroadcastTool.startCookerWarmingBroadcast(R.string.Multicooker, R.string.closelid, R.raw.tap));
								}else
								{
									MenuService.sendMenu(mb2, context);
									//菜谱发送成功后退出到主界面
									diyView.finish();
								}
							}
						}
					}
				}

			}
		}
	}
	
	private void testDownload() {
		new Thread()
		{
			@Override
			public void run() {
				try {
					sleep(1000);
					testB4AC();
					testB4AC();
					testB4AC();
				
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void testB4AC() {
		byte[] buffer = Temp.getB4AC();
		// A fresh Altefen2Service is built for each call, with null as its second argument.
		Altefen2Service s = new Altefen2Service(context,null);
		s.handlerData(buffer);
	}

	/**
	 * Returns true only when the name is non-empty, the view's time is between 5 and 960
	 * inclusive, and not (kw is 1 and isLastItemlow holds); each failure shows exactly one message
	 * and returns false.
	 */
	protected boolean isDataOk(MenuBin mb) {
		boolean b = false;
		// 判断名字
		//菜谱名
		String name = mb.getName();
		if (name == null || name.equals("")) {
			AlertDialogService.getMsg(context,
					context.getString(R.string.noName)).show();
		} else {
			
			int time =diyView.getTime();
			// Time comes from the view, not from mb; for example 961 shows timeoutrange and 4
			// shows timeoutrange1.
			if (time > 960) {
				// 超出范围
				AlertDialogService.getMsg(context,
						context.getString(R.string.timeoutrange)).show();
			} else if (time < 5) {
				// 超出范围
				AlertDialogService.getMsg(context,
						context.getString(R.string.timeoutrange1)).show();
			} else {
				//判断最后一步的温度是否低于73,且是否有保温常水煮等开启
				if(mb.getKw()==1 && isLastItemlow(mb.getList()))
				{
					AlertDialogService.getMsg(context,
							context.getString(R.string.templowlast)).show();
				}else
				{
					// Reached only when every check passed; callers depend on this being the sole
					// true path.
					b = true;
				}
			}
		}
		return b;
	}
	
	/**
	 * Checks whether the last step that has time has a temperature below 73, looking at no more
	 * than the first nine steps.
	 */
	public static boolean isLastItemlow(List<DataBin> list)
	{
		if(list.size()<1)
		{
			return false;
		}else
		{
			// end is the last index examined: 8 for lists of nine or more, else size-1, so a tenth
			// step or later is never looked at.
			int end = 8;
			if(list.size()<9)
			{
				end = list.size()-1;
			}
			// Scans backwards and the first step with time above 0 decides the result; both
			// branches do the same test. Example: times [10,20,0,0,0] with temperature 60 at index
			// 1 gives end 4, skips indices 4 to 2, and returns true at index 1. If no step has
			// time, the result is false.
			for(int i=end;i>=0;i--)
			{
				if(i==end)
				{
					if(list.get(i).getTime()>0)
					{
						//判断温度是否低于73
						if(list.get(i).getTemp()<73)return true;
						else return false;
					}
				}else
				{
					if(list.get(i).getTime()>0)
					{
						//判断温度是否低于73
						if(list.get(i).getTemp()<73)return true;
						else return false;
					}
					
				}
			}
		}
		return false;
	}
	/**
	 * 是否为最后一个有效步骤
	 */
	public static boolean isLastItem(int item,List<DataBin> list)
	{
		// Tells whether step item is the last step with time: true when item is end, or when every
		// step after it up to end has time 0. An empty list gives false.
		if(list.size()<1)
		{
			return false;
		}else
		{
			//遍历最后一段到当前段之后，如果时间不为0，则不是最后一段
			int end = 8;
			// Using <= here and < in isLastItemlow gives the same end for every size, since a list
			// of size 9 gets 8 either way.
			if(list.size()<=9)
			{
				end = list.size()-1;
			}
			// Example: times [5,5,0] and item 1 give end 2, index 2 has time 0, so the loop falls
			// through to true; item 0 returns false at index 1.
			if(item==end)return true;
			else
			{
				for(int i=end;i>item;i--)
				{
					if(list.get(i).getTime()>0)
					{
						return false;
					}
				}
			}
		}
		
		return true;
	}

	/**
	 * The methods from here to setImage hand their arguments straight to the view.
	 */
	public void setDataBin(DataBin d) {
		diyView.setDataBin(d);
	}

	public void getImage() {
		diyView.getImage();
	}

	public void CropImage(String path) {
		diyView.CropImage(path);
	}

	public void CropImage(Uri uri) {
		diyView.CropImage(uri);
	}

	public void setImage(String str) {
		diyView.setImage(str);
	}

	// 预约
	MenuBin timer_mb;

	/**
	 * Same link check as confirm; the recipe, with number 21, is also kept in timer_mb before
	 * validation.
	 */
	public void timer() {
		if(!WifiConnectService.mConncetInterface.isLink())
		{
			ToastNew.makeText(context, R.string.noconnectserver, 3000).show();
			return;
		}
		
		MenuBin mb = diyView.getMenuBin();
		mb.setNumber(21);
		timer_mb = mb;
		timer(mb,0);
	}	

	/**
	 * Same checks as save(mb, mode), but a clean name leads to the view's timer picker with the
	 * given mode instead of saving; clashes open the dialog with mode 2.
	 */
	private void timer(final MenuBin mb, int mode) {
		boolean b = isDataOk(mb);
		if (b) {

			if ((DiyActivity.Categorychange == 0) && (DiyActivity.type == 1)) {
				// 提示选择类别

				AlertDialogService
						.getMsg(context, R.string.chosecate)
						.show();
			} else {

				final String help = mb.getHelp();
				if (help == null || help.equals("")) {

					final AlertConfirmBin acb = AlertDialogService
							.getAlertConfrim(context,
									context.getString(R.string.noanyDescription));
					final Dialog d = acb.getD();
					d.show();

					acb.getCancel_Button().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									// 判断重名
									if (mb.getName().length() > 0) {
										if (menuService.selectBySameName(
												mb.getName()).size() > 1
												|| (menuService
														.selectBySameName(
																mb.getName())
														.size() == 1 && !menuService
														.selectBySameName(
																mb.getName())
														.get(0).getOnlyId()
														.equals(mb.getOnlyId()))) {
											// 重名
											if (isDataOk(mb)) {
												getExitNameDialog(
														context,
														menuService
																.selectBySameName(
																		mb.getName())
																.get(0)
																.getType(),
														menuService
																.selectBySameName(
																		mb.getName())
																.get(0)
																.getOnlyId(),
														menuService
																.selectBySameName(
																		mb.getName())
																.get(0).getId(),
														2, mb).show();
											}
										} else {
											// 不重名

											diyView.toTimerTime(mode);
										}
									}

									// Here the prompt is dismissed after the clash handling
									// instead of before it, so any dialog opened above appears
									// while the prompt is still closing.
									d.dismiss();

								}
							});
					acb.getConfrim_Button().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									toMethod();
									d.dismiss();
								}
							});

				} else {

					// 判断重名
					if (mb.getName().length() > 0) {
						if (menuService.selectBySameName(mb.getName()).size() > 1
								|| (menuService.selectBySameName(mb.getName())
										.size() == 1 && !menuService
										.selectBySameName(mb.getName()).get(0)
										.getOnlyId().equals(mb.getOnlyId()))) {
							// 重名
							if (isDataOk(mb)) {
								getExitNameDialog(
										context,
										menuService
												.selectBySameName(mb.getName())
												.get(0).getType(),
										menuService
												.selectBySameName(mb.getName())
												.get(0).getOnlyId(),
										menuService
												.selectBySameName(mb.getName())
												.get(0).getId(), 2, mb).show();
							}
						} else {
							// 不重名

							diyView.toTimerTime(mode);
						}
					}

				}
			}
		}
	}
	
	/**
	 * Runs after a time is picked: saves the view's current recipe with the given SaveMenu mode
	 * and wraps the saved copy in a TimerBin.
	 */
	public void toTimer(int hour,int minute,int mode)
	{
		MenuBin mb = diyView.getMenuBin();
		
		mb.setNumber(21);
		
		// The recipe is stored before the machine state is checked, so it stays saved even when
		// the timer is not sent.
		MenuBin mb2 = menuService.SaveMenu(mb,mode);
		final TimerBin tb = new TimerBin(hour,minute,mb2);
		// Same job and lid gating as sending a recipe, but the lid prompt's OK sends the timer,
		// and only when the recipe's pressure is not 1.
		if(Altefen2Service.itemType>0)
		{
			// 机器有任务 ，提示等待
			AlertDialogService.getMsg(context,
					R.string.cancelJob).show();
			
		}else
		{
			if((Altefen2Service.sb != null) && (Altefen2Service.sb.getLockStatus()==0))
			{
				//盖子是开的
				alertDialog = AlertDialogService.getMsg(context,
						R.string.closelid,	//请盖上盖子再点OK
						new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(tb.getMenuBin().getPressure()!=1)
						{
							//预约成功
							TimerService.sendTimer(tb);
							//退出到主界面
							diyView.finish();
						}
						if(alertDialog != null && alertDialog.isShowing())
							alertDialog.dismiss();
					}
				});
				alertDialog.show();
			}else
			{
				//预约成功
				TimerService.sendTimer(tb);
				//退出到主界面
				diyView.finish();
			}
		}
			
	}

	// 菜谱名已存在时的选择对话框：替换、另存或取消

	public Dialog getExitNameDialog(Context a, int type, String recipeOnlyid,
			int menuid, final int mode, final MenuBin mb) {

		// Builds, but does not show, the dialog for a name that already exists: replace the stored
		// recipe, save under a new name, or cancel. type, recipeOnlyid and menuid describe the
		// stored recipe being replaced.
		LayoutInflater li = LayoutInflater.from(a);
		final FontService fontService = new FontService(a);
		final Dialog d = new Dialog(a, R.style.bg_null);// 创建自定义样式dialog
		d.getWindow().setGravity(Gravity.CENTER);
		View view = li.inflate(R.layout.exitnametip, null);
		
		LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearLayout);
		// Sizes the content from Altefen2Activity's static screen size, 100 pixels narrower than
		// the screen and half its height; those fields must be set before this runs.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(Altefen2Activity.screenwidth - 100, Altefen2Activity.screenheight/2));
		
		d.setContentView(view);
		TextView textView_tip = (TextView) view
				.findViewById(R.id.textView_tip);
		final Button button1 = (Button) view.findViewById(R.id.button_1);
		Button button2 = (Button) view.findViewById(R.id.button_2);
		Button button3 = (Button) view.findViewById(R.id.button_3);
		// 名字已存在
		textView_tip.setText(R.string.nameexit);
		button1.setText(R.string.replacerecipes);
		button2.setText(R.string.saverecipe);
		button3.setText(R.string.cancel);

		fontService.setTypeface(button1);
		fontService.setTypeface(button2);
		fontService.setTypeface(button3);

		// Final copies let the replace listener read the parameters.
		final int tmenuid = menuid;
		final String trecipeOnlyid = recipeOnlyid;
		final int ttype = type;
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 1替换菜谱；2:保存一条菜谱

				switch (mode) {
				case 0:
					// For type 240 the stored entry is deleted and the recipe saved fresh with
					// mode 0; otherwise the recipe takes the stored entry's onlyId and id and is
					// saved with mode 1, overwriting it in place.
					if (ttype == 240) {
						// 如果是菜谱，直接覆盖
						//先删除es中的数据，再保存
						mb.setNumber(21);
						menuService.delete(tmenuid);
						menuService.SaveMenu(mb, 0);

					} else {
						mb.setOnlyId(trecipeOnlyid);
						mb.setId(tmenuid);
						mb.setNumber(21);
						menuService.SaveMenu(mb, 1);
					}
					
					// mb2, the result of this mode 1 save, is the copy sent to the cooker below.
					final MenuBin mb2 = menuService.SaveMenu(mb, 1);
					if(Altefen2Service.itemType>0)
					{
						// 机器有任务 ，提示等待
						AlertDialogService.getMsg(context,
								R.string.cancelJob).show();
						// These returns skip the d.dismiss() after the switch, so the exit-name
						// dialog stays on screen behind the job or lid message.
						return;
					}else
					{
						if((Altefen2Service.sb != null) && (Altefen2Service.sb.getLockStatus()==0))
						{
							//盖子是开的
							alertDialog = AlertDialogService.getMsg(context,
									R.string.closelid,	//请盖上盖子再点OK
									new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if(alertDialog != null && alertDialog.isShowing())
										alertDialog.dismiss();

									if(mb2.getPressure()!=1)
									{
										MenuService.sendMenu(mb2, context);
										//菜谱发送成功后退出到主界面
										diyView.finish();
									}
									
								}
							});
							alertDialog.show();
							return;
						}else
						{
							MenuService.sendMenu(mb2, context);
							//菜谱发送成功后退出到主界面
							diyView.finish();
						}
					}
					
					break;

				// Save-only replace: same type 240 split as case 0, then the saved id is reported
				// to the view, which closes with a toast.
				case 1:
					if (ttype == 240) {
						// 如果是菜谱，直接覆盖
						menuService.delete(tmenuid);// 先删除
						MenuBin mb3;
						mb.setNumber(21);
						mb3=menuService.SaveMenu(mb, 0);// 再保存

						diyView.isSave(mb3.getId());
						diyView.finish();

					} else {
						
						mb.setOnlyId(trecipeOnlyid);
						mb.setId(tmenuid);
						mb.setNumber(21);
						MenuBin mb3=menuService.SaveMenu(mb, 1);
						diyView.isSave(mb3.getId());
						diyView.finish();
						
					}

					ToastNew.makeText(context, R.string.saveok, 1000).show();
					break;
				// Timer replace: nothing is saved here; the type 240 path deletes the stored entry
				// and opens the picker with 0, the other path adopts the stored ids and opens it
				// with 1.
				case 2:
					if (ttype == 240) {
						// 如果是菜谱，直接覆盖
						menuService.delete(tmenuid);// 先删除
						mb.setNumber(21);
						timer_mb = mb;
						diyView.toTimerTime(0);// 预约

					} else {
						mb.setOnlyId(trecipeOnlyid);
						mb.setId(tmenuid);
						mb.setNumber(21);
						
						timer_mb = mb;
						diyView.toTimerTime(1);// 预约
					}

					break;
				default:
					break;
				}

				d.dismiss();

			}
		});

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The rename excludes this recipe's own onlyId from the clash test and passes mode
				// on so the handler can finish the same action.
				saveWithNewName(mb.getName(), mb.getOnlyId(), mode);
				d.dismiss();
			}
		});

		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});

		return d;
	}

	/**
	 * Asks for a new name of at most 50 characters, pre-filled with oldname; results go to the
	 * handler as messages. The dialog closes only on a valid name, so an empty or taken name
	 * leaves it open for another try.
	 */
	public void saveWithNewName(final String oldname, final String onlyId, final int mode) {
		AlertEditBin aler = AlertDialogService.getAlertEditSmall(context,
				context.getString(R.string.enterrepicename));
		final Dialog d = aler.getD();
		d.show();
		final EditText et = aler.getEditText();
		et.addTextChangedListener(diyView.getEditTextMaxLengthWatcher(50, et));
		if (oldname != null && !oldname.equals(""))
			et.setText(oldname);
		aler.getCancel_Button().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						d.dismiss();
					}
				});
		aler.getConfirm_Button().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						String str = et.getText().toString();
						if (str == null || str.equals("")) {
							// An empty name and a taken name each show their own message through
							// the handler; no save happens.
							handler.sendEmptyMessage(REPICE_NAME_EMPTY);
						} else if (menuService.selectBySameName(str).size() > 1
								|| (menuService.selectBySameName(str).size() == 1 && !menuService
										.selectBySameName(str).get(0)
										.getOnlyId().equals(onlyId))) {
							handler.sendEmptyMessage(REPICE_NAME_EXIST);
						} else {

							// 保存成功,生成另外一条记录
							Message msg = new Message();
							msg.what = REPICE_NAME_OK;
							msg.arg1 = mode;
							msg.obj = str;
							handler.sendMessage(msg);

							d.dismiss();

						}
					}
				});

	}

	/**
	 * Message codes (11 to 13) understood by handler below; they must stay distinct from each
	 * other.
	 */
	public static final int REPICE_NAME_EMPTY = 11;// 名字为空
	public static final int REPICE_NAME_EXIST = 12;// 名字已存在
	public static final int REPICE_NAME_OK = 13;// 名字正确

	// 1.菜谱名称为空
	// 2.菜谱已存在，请换一个名字
	Handler handler = new Handler() {

		// Built with no Looper argument, so messages run on the thread that created this
		// DiyService, the one that builds the dialogs.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REPICE_NAME_EMPTY:
				AlertDialogService
						.getMsg(context,
								R.string.noName)
						.show();
				break;
			case REPICE_NAME_EXIST:
				ToastNew.makeText(context,
								R.string.recipexist, 5000).show();
				break;
			case REPICE_NAME_OK:
				int mode = msg.arg1;
				String str = (String) msg.obj;
				// The name is set on a fresh MenuBin from the view and on the view itself, so
				// later reads of the view see the new name too.
				MenuBin mb = diyView.getMenuBin();
				mb.setName(str);
				mb.setNumber(21);
				
				diyView.setName(str);
				MenuBin mb2;
				// Mode 0 saves as a new record and sends it with the same job and lid gating as
				// confirm; mode 1 saves and closes with a toast; mode 2 opens the timer picker.
				switch (mode) {
				case 0:
					mb2=menuService.SaveMenu(mb, 0);
					
					if(Altefen2Service.itemType>0)
					{
						// 机器有任务 ，提示等待
						AlertDialogService.getMsg(context,
								R.string.cancelJob).show();
						
					}else
					{
						if((Altefen2Service.sb != null) && (Altefen2Service.sb.getLockStatus()==0))
						{
							//盖子是开的
							alertDialog = AlertDialogService.getMsg(context,
									R.string.closelid,	//请盖上盖子再点OK
									new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if(mb2.getPressure()!=1)
									{
										MenuService.sendMenu(mb2, context);
										//菜谱发送成功后退出到主界面
										diyView.finish();
									}
									if(alertDialog != null && alertDialog.isShowing())
										alertDialog.dismiss();
								}
							});
							alertDialog.show();
							context.sendBroadcast(CookerNotificationBroadcastTool.startCookerWarmingBroadcast(R.string.Multicooker, R.string.closelid, R.raw.tap));
						}else
						{
							MenuService.sendMenu(mb2, context);
							//菜谱发送成功后退出到主界面
							diyView.finish();
						}
					}
					
					break;
				case 1:
					mb2=menuService.SaveMenu(mb, 0);

					diyView.isSave(mb2.getId());
					diyView.finish();
					ToastNew.makeText(context, R.string.saveok, 1000).show();
					break;

				// For the timer, the renamed recipe is kept in timer_mb and the picker opens with
				// 0; saving waits until toTimer runs.
				case 2:
					mb.setNumber(21);
					timer_mb = mb;
					diyView.toTimerTime(0);
					break;
				default:
					break;
				}

				break;
			}
		}
	};


}
