/*
 * Runs account, cooker and recipe requests against a server on background threads and shows server
 * fault messages. Each network method checks connectivity on the calling thread, builds a
 * NetworkManager and starts a Thread. The thread passes "ru" when MenuShowActivity.language is 2,
 * otherwise "en", then reports the returned map to the caller's Handler: what 1 on success, what 2
 * via sendError with the fault code in arg1, and what 3 when the call returned null. ShowServerTip
 * turns a fault code and text into a dialog or toast. State is shared through the static dialog
 * field, LoginService.systemUseBin and the LoginService.chipMap cache, and through the SetupData
 * keys "lastIp" and lastIp + "MAC".
 */
package altefen.server;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.MenuShowActivity;
import altefen.activity.R;
import altefen.activity.RegisterMulticookerActivity;
import altefen.bin.MenuBin;
import altefen.bin.UserBin;
import altefen.connect.SocketHelper;
import altefen.help.EmailHelp;
import altefen.service.AlertDialogService;
import altefen.service.LoginService;
import altefen.sql.SetupData;

import java.util.Map;

public class ServerHelp {
	/**
	 * Posted as msg.what by checkCookerRegister when the server's result is not "true"; it is kept
	 * apart from the 1, 2 and 3 codes the other methods post.
	 */
	public final static int checkChipNumberFail = 4;
	/**
	 * Posted as msg.what by checkHasCookerRegister when the server's result is not "true".
	 */
	public final static int checkHasCookerRegisterFail = 5;

	/**
	 * Holds the last dialog ShowServerTip created. The click listeners read this field when
	 * clicked, not when built, so they dismiss whichever dialog was stored most recently.
	 */
	private static Dialog dialog = null;

	public ServerHelp() {

	}

	/**
	 * Chooses how to present msg from faultcode. Some codes get a dialog whose button mails msg,
	 * some get a centred 5000 ms toast, 1110 offers registration, and a group gets a
	 * mail-or-cancel dialog. Any other code gets a plain dialog. For example, sendError falls back
	 * to arg1 999 when the code can't be parsed, and 999 lands in the plain-dialog group.
	 */
	public static void ShowServerTip(final Context context, int faultcode,
			final String msg) {
		switch (faultcode) {
		case 30:
		case 120:
		case 240:
		case 1280:
			// The button passes the fault text to sendMailByIntent as the mail body and then
			// closes the dialog.
			dialog = AlertDialogService.getMsg(context, msg,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sendMailByIntent(context, msg);
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
			dialog.show();
			break;
		case 10:
			dialog = AlertDialogService.getMsg(context, msg);
			dialog.show();
			break;
		case 110:
		case 320:
			// 5000 is passed straight to ToastNew.makeTextMid as the display length.
			ToastNew.makeTextMid(context, msg, 5000).show();
			break;
		case 250:
		case 220:
		case 230:
		case 260:
			ToastNew.makeTextMid(context, msg, 5000).show();
			break;
		case 810:
		case 1250:
		case 1220:
		case 420:
		case 999:
		case 1290:
		case 1270:
		case 1260:
		case 600:
		case 1210:
		case 590:
		case 210:
		case 310:
		case 1300:
		case 1230:
			// Same plain dialog as the default branch, listed out explicitly for these codes.
			dialog = AlertDialogService.getMsg(context, msg);
			dialog.show();
			break;
		case 430:
			dialog = AlertDialogService.getMsg(context, msg);
			dialog.show();
			break;
		case 550:
			dialog = AlertDialogService.getMsg(context, msg);
			dialog.show();
			break;
		case 1110:
			// Ignores msg and shows the mc_not_registered string resource instead.
			dialog = AlertDialogService.getMsg(context,
					R.string.mc_not_registered, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// The dialog is dismissed first, then RegisterMulticookerActivity is
							// started from the same context.
							Intent in = new Intent(context,
									RegisterMulticookerActivity.class);
							context.startActivity(in);
						}
					});
			dialog.show();
			break;

		case 410:
		case 400:
		case 1120:
		case 610:
		case 630:
		case 640:
		case 570:
		case 560:
		case 1240:
			// getMsg2 takes two listeners. The first mails msg and closes the dialog, and the
			// second only closes it.
			dialog = AlertDialogService.getMsg2(context, msg,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sendMailByIntent(context, msg);
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}, new View.OnClickListener() {// cancel

						@Override
						public void onClick(View v) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
			dialog.show();
			break;
		// Codes not listed above, including ones the server adds later, fall back to a plain
		// message dialog.
		default:
			dialog = AlertDialogService.getMsg(context, msg);
			dialog.show();
			break;
		}
	}

	/**
	 * 将服务器端地错误信息返回
	 * 
	 * @param map
	 * @param h
	 */
	public static void sendErrorObject(Map<String, Object> map, Handler h) {
		String temp = (String) map.get("faultstring");
		Message msg = new Message();
		msg.what = 2;
		msg.obj = temp;
		try {
			msg.arg1 = Integer.parseInt((String) map.get("faultcode"));
		} catch (Exception e) {
			msg.arg1 = 999;
		}
		h.sendMessage(msg);
	}

	/***
	 * 将服务器端地错误信息返回
	 * 
	 * @param map
	 * @param h
	 */
	public static void sendError(Map<String, String> map, Handler h) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = map.get("faultstring");
		try {
			msg.arg1 = Integer.parseInt(map.get("faultcode"));
		} catch (Exception e) {
			msg.arg1 = 999;
		}
		h.sendMessage(msg);
	}

	/**
	 * Updates the logged-in user's profile. The user bean and the language are read on the calling
	 * thread before the worker starts. The thread only reads the static MenuShowActivity.language
	 * set by getLanguage.
	 */
	public static void changeUserInfo(final Context ctx, final Handler h,
			final String curpassword, final String newemail,
			final String newpassword, final String firstname,
			final String surname) {
		final UserBin ub = LoginService.systemUseBin;
		MenuShowActivity.getLanguage(ctx);
		if (SocketHelper.isnetworkConnected(ctx)) {
			final NetworkManager networkManager = new NetworkManager(ctx);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = null;
					if (MenuShowActivity.language == 2) {
						map = networkManager
								.updateUser(ub.getName(), curpassword,
										newemail, newpassword, firstname,
										surname,
										"ru");
					} else {
						map = networkManager
								.updateUser(ub.getName(), curpassword,
										newemail, newpassword, firstname,
										surname,
										"en");
					}

					// Any "result" value counts as success. A map with neither "result" nor
					// "faultcode" posts no message at all.
					if (map != null && map.get("result") != null) {
						h.sendEmptyMessage(1);
					} else {
						if (map != null && map.get("faultcode") != null) {
							sendError(map, h);
						} else {
							if (map == null) {
								h.sendEmptyMessage(3);
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 检验当前连接的锅是否已在服务器上注册
	 * 
	 * @param ctx
	 * @param h
	 */
	public static void checkCookerRegister(final Context ctx, final Handler h) {
		// The cooker MAC is stored under a key built by appending "MAC" to the last IP, so the MAC
		// read here follows whichever address was saved last as "lastIp".
		SetupData mSetupData = SetupData.getSetupData(ctx);
		String ip = mSetupData.read("lastIp", "");
		final String macString = mSetupData.read(ip
				+ "MAC", "");
		Log.e("serverhep", " macString= " + macString);
		// With no logged-in user, nothing runs and the handler receives no message.
		if (LoginService.systemUseBin != null) {
			if (SocketHelper.isnetworkConnected(ctx)) {
				final NetworkManager networkManager = new NetworkManager(ctx);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 先从缓存中检查该用户是否已经验证过了
						String userMac = LoginService.chipMap
								.get(LoginService.systemUseBin.getName());
						if (userMac != null && userMac.equals(macString)) {
							h.sendEmptyMessage(1);
						} else {
							// 再去服务器上验证
							Map<String, String> map = null;
							MenuShowActivity.getLanguage(ctx);
							if (MenuShowActivity.language == 2) {
								map = networkManager
										.chipVerification(
												LoginService.systemUseBin
														.getName(),
												LoginService.systemUseBin
														.getPassword(),
												macString,
												"ru");
							} else {
								map = networkManager
										.chipVerification(
												LoginService.systemUseBin
														.getName(),
												LoginService.systemUseBin
														.getPassword(),
												macString,
												"en");

							}
							// The result is compared after toLowerCase, so "TRUE" and "True" both
							// pass. On success the MAC is cached, so the next call for the same
							// user and cooker skips the network.
							if (map != null && map.get("result") != null) {
								// 服务器返回的值是 true/false
								if (map.get("result").toLowerCase().equals(
										"true")) {
									h.sendEmptyMessage(1);
									LoginService.chipMap
											.put(LoginService.systemUseBin
													.getName(), macString);
								} else {
									h.sendEmptyMessage(ServerHelp.checkChipNumberFail);
								}
							} else {
								if (map != null && map.get("faultcode") != null) {
									// 发生网络错误或者其他错误
									sendError(map, h);
								} else {
									if (map == null) {
										h.sendEmptyMessage(3);
									}
								}
							}
						}
					}
				}).start();
			} else {
				// Unlike changeUserInfo, an offline device is reported here as what 3.
				h.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * 检验当前用户是否已经注册过锅
	 * 
	 * @param ctx
	 * @param h
	 */
	public static void checkHasCookerRegister(final Context ctx,
			final Handler h) {
		SetupData mSetupData = SetupData.getSetupData(ctx);
		String ip = mSetupData.read("lastIp", "");
		final String macString = mSetupData.read(ip
				+ "MAC", "");
		if (LoginService.systemUseBin != null) {
			if (SocketHelper.isnetworkConnected(ctx)) {
				final NetworkManager networkManager = new NetworkManager(ctx);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 先从缓存中检查该用户是否已经有注册过机器了
						String userMac = LoginService.chipMap
								.get(LoginService.systemUseBin.getName());
						Log.e("serverhep", macString + " = " + userMac);
						if (userMac != null && userMac.equals("true")) {
							h.sendEmptyMessage(1);
						} else {
							// 再去服务器上验证
							Map<String, String> map = null;
							MenuShowActivity.getLanguage(ctx);
							if (MenuShowActivity.language == 2) {
								// Same chipVerification call as checkCookerRegister, but without
								// the cooker MAC.
								map = networkManager
										.chipVerification(
												LoginService.systemUseBin
														.getName(),
												LoginService.systemUseBin
														.getPassword(),
												"",
												"ru");
							} else {
								map = networkManager
										.chipVerification(
												LoginService.systemUseBin
														.getName(),
												LoginService.systemUseBin
														.getPassword(),
												"",
												"en");

							}
							if (map != null && map.get("result") != null) {
								// 服务器返回的值是 true/false
								if (map.get("result").toLowerCase().equals(
										"true")) {
									h.sendEmptyMessage(1);
									LoginService.chipMap
											.put(LoginService.systemUseBin
													.getName(), "true");
								} else {
									h
											.sendEmptyMessage(ServerHelp.checkHasCookerRegisterFail);
								}
							} else {
								if (map != null && map.get("faultcode") != null) {
									// 发生网络错误或者其他错误
									sendError(map, h);
								} else {
									if (map == null) {
										h.sendEmptyMessage(3);
									}
								}
							}
						}
					}
				}).start();
			} else {
				h.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Renames the current cooker on the server. The name, password and MAC are captured on the
	 * calling thread, so the worker uses the values that were current when the call was made.
	 */
	public static void changeName(final Context ctx, final Handler h,
			final String newname) {
		final UserBin ub = LoginService.systemUseBin;
		final String name = ub.getName();
		final String pwd = ub.getPassword();
		MenuShowActivity.getLanguage(ctx);

		SetupData mSetupData = SetupData.getSetupData(ctx);
		String ip = mSetupData.read("lastIp", "");
		final String macString = mSetupData.read(ip
				+ "MAC", "");

		if (SocketHelper.isnetworkConnected(ctx)) {
			final NetworkManager networkManager = new NetworkManager(ctx);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = null;
					if (MenuShowActivity.language == 2) {
						map = networkManager.UpdateCooker(name, pwd, macString,
								newname, "ru");
					} else {
						map = networkManager.UpdateCooker(name, pwd, macString,
								newname, "en");
					}
					// obtainMessage binds the message to h. In the fault case this message goes
					// unused, because sendError builds its own.
					Message msg = h.obtainMessage();
					if (map != null && map.get("result") != null) {
						msg.what = 1;
						h.sendMessage(msg);
					} else {
						if (map != null && map.get("faultcode") != null) {
							sendError(map, h);
						} else {
							if (map == null) {
								msg.what = 3;
								h.sendMessage(msg);
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Success is judged by an "id" key in the reply, not by "result" as in the update calls.
	 */
	public static void RegisterUser(final Context ctx, final Handler h,
			final String name, final String password,
			final String rPassword, final String firstname,
			final String surname) {
		MenuShowActivity.getLanguage(ctx);
		if (SocketHelper.isnetworkConnected(ctx)) {
			final NetworkManager networkManager = new NetworkManager(ctx);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = null;
					if (MenuShowActivity.language == 2) {
						map = networkManager.userRegister(name, password,
								rPassword, firstname, surname,
								"ru");
					} else {
						map = networkManager.userRegister(name, password,
								rPassword, firstname, surname,
								"en");
					}
					if (map != null && map.get("id") != null) {
						// 说明是已经注册成功了
						h.sendEmptyMessage(1);
					} else {
						if (map != null && map.get("faultcode") != null) {
							sendError(map, h);
						} else {
							if (map == null) {
								h.sendEmptyMessage(3);
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Instance method, unlike the static helpers above, so callers need a ServerHelp object. The
	 * user's credentials are read inside the worker thread at request time.
	 */
	public void RegisterMulticooker(final Context ctx, final Handler h,
			final String serialNumber) {

		SetupData mSetupData = SetupData.getSetupData(ctx);
		String ip = mSetupData.read("lastIp", "");
		final String macString = mSetupData.read(ip
				+ "MAC", "");
		if (SocketHelper.isnetworkConnected(ctx)) {
			final NetworkManager networkManager = new NetworkManager(ctx);
			new Thread(new Runnable() {
				@Override
				public void run() {
					MenuShowActivity.getLanguage(ctx);
					Map<String, String> map = null;
					if (MenuShowActivity.language == 2) {
						map = networkManager.RegisterCooker(
								LoginService.systemUseBin.getName(),
								LoginService.systemUseBin.getPassword(),
								serialNumber, macString,
								"ru");
					} else {
						map = networkManager.RegisterCooker(
								LoginService.systemUseBin.getName(),
								LoginService.systemUseBin.getPassword(),
								serialNumber, macString,
								"en");
					}
					// As with RegisterUser, an "id" entry marks a successful registration.
					if (map != null && map.get("id") != null) {
						// 说明是已经注册成功了
						h.sendEmptyMessage(1);
					} else {
						if (map != null && map.get("faultcode") != null) {
							sendError(map, h);
						} else {
							if (map == null) {
								h.sendEmptyMessage(3);
							}
						}
					}
				}
			}).start();
		} else {
			// The offline case posts what 3 here.
			h.sendEmptyMessage(3);
		}
	}

	/**
	 * Validates the address on the calling thread before any network work. Null or empty input
	 * shows the noEmail toast, and a value EmailHelp rejects shows emailError. No thread starts in
	 * either case.
	 */
	public void forgetPsd(final Context ctx, final Handler h,
			final String email) {
		if (email != null && !email.equals("")) {
			if (!EmailHelp.isEmail(email)) {
				ToastNew.makeText(ctx, R.string.emailError, Toast.LENGTH_SHORT)
						.show();
			} else {
				MenuShowActivity.getLanguage(ctx);
				if (SocketHelper.isnetworkConnected(ctx)) {
					final NetworkManager networkManager = new NetworkManager(ctx);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String, String> map = null;
							if (MenuShowActivity.language == 2) {
								map = networkManager.forgetPsd(email,
										"ru");
							} else {
								map = networkManager.forgetPsd(email,
										"en");
							}
							if (map != null && map.get("result") != null) {
								h.sendEmptyMessage(1);
							} else {
								if (map != null && map.get("faultcode") != null) {
									sendError(map, h);
								} else {
									if (map == null) {
										h.sendEmptyMessage(3);
									}
								}
							}
						}
					}).start();
				}
			}
		} else {
			ToastNew.makeText(ctx, R.string.noEmail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uploads one recipe. No getLanguage call is made here, so the language code depends on
	 * whatever MenuShowActivity.language was last set to. A null menuBin starts a thread that
	 * posts nothing.
	 */
	public void export(final Context ctx, final Handler h,
			final MenuBin menuBin) {
		if (SocketHelper.isnetworkConnected(ctx)) {
			final NetworkManager networkManager = new NetworkManager(ctx);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (menuBin != null) {
						Map<String, String> map = null;
						if (MenuShowActivity.language == 2) {
							map = networkManager
									.saveRecipe(LoginService.systemUseBin
											.getName(),
											LoginService.systemUseBin
													.getPassword(),
											menuBin,
											"ru");
						} else {
							map = networkManager
									.saveRecipe(LoginService.systemUseBin
											.getName(),
											LoginService.systemUseBin
													.getPassword(),
											menuBin,
											"en");
						}
						if (map != null && map.get("result") != null) {
							h.sendEmptyMessage(1);
						} else {
							if (map != null && map.get("faultcode") != null) {
								sendError(map, h);
							} else {
								if (map == null) {
									h.sendEmptyMessage(3);// 错误
								}
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Uploads several recipes one by one. Keys are looked up as 0 to size-1, so entries under
	 * other keys are skipped. Each recipe posts its own message, so a map of 3 may yield three
	 * what-1 messages.
	 */
	private void exportList2server(final Context ctx, final Handler h,
			final Map<Integer, MenuBin> map1) {
		if (SocketHelper.isnetworkConnected(ctx)) {
			final NetworkManager networkManager = new NetworkManager(ctx);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (map1 != null && map1.size() >= 1) {
						for (int i = 0; i < map1.size(); i++) {
							MenuBin menuBin = map1.get(i);
							if (menuBin != null) {
								Map<String, String> map = null;
								if (MenuShowActivity.language == 2) {
									map = networkManager
											.saveRecipe(
													LoginService.systemUseBin
															.getName(),
													LoginService.systemUseBin
															.getPassword(),
													menuBin,
													"ru");
								} else {
									map = networkManager
											.saveRecipe(
													LoginService.systemUseBin
															.getName(),
													LoginService.systemUseBin
															.getPassword(),
													menuBin,
													"en");
								}
								if (map != null && map.get("result") != null) {
									h.sendEmptyMessage(1);
								} else {
									// A fault reply is reported and the loop goes on to the next
									// recipe.
									if (map != null && map.get("faultcode") != null) {
										sendError(map, h);
									} else {
										if (map == null) {
											h.sendEmptyMessage(3);// 错误
											// Only a null reply stops the loop; recipes after it
											// are not sent.
											break;
										}
									}
								}
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Opens a chooser for an ACTION_SEND intent to the fixed support recipient, with an empty CC
	 * list, a fixed subject and msg as the body. It always returns 1, whatever the user picks.
	 */
	public static int sendMailByIntent(Context context, String msg) {
		String[] reciver = { "support@service.example" };// Mail address
		String mySbuject = "test";
		String[] myCc = {}; // CC Mail address
		String mybody = msg;
		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
		myIntent.setType("plain/text");
		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
		myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
		context.startActivity(Intent.createChooser(myIntent, "mail test"));

		return 1;

	}
}
