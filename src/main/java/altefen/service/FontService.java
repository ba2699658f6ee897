/*
 * Builds Typeface objects from asset font files and applies them to TextViews. When
 * MenuShowActivity.language is 2, a requested path found in enFontList is swapped for the
 * ruFontList font at the same index. Paths not in that list fall back to str2ru. Otherwise the
 * path is loaded as given. A constructor fixes the instance typeface used by the one-argument
 * setTypeface, while the two-argument setTypeface loads a new one each call.
 */
package altefen.service;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import altefen.activity.MenuShowActivity;
import altefen.connect.MyLog;

public class FontService {
	private Context activity;
	private Typeface tf;
	
	public final static String str3 = "font/HelveticaNeue.ttf";
	public final static String str4 = "font/HelveticaLT25UltraLight.ttf";
	public final static String str5 = "font/HelveticaNeueLight.ttf";
	
	public static String str2ru = "font/RobotoBold.ttf";
	public static String str3ru = "font/RobotoRegular.ttf";
	public static String str4ru = "font/RobotoThin.ttf";
	public static String str5ru = "font/RobotoLight.ttf";
	public static String str2 = "font/HelveticaNeueMed.ttf";
	
	/**
	 * Index-aligned with enFontList: entry i there maps to entry i here. For example, str3 at
	 * index 1 maps to str3ru.
	 */
	private String[] ruFontList = {str2ru,str3ru,str4ru,str5ru};
	private String[] enFontList = {str2,str3,str4,str5};
	
	
	/**
	 * Calls MenuShowActivity.getLanguage first so that language is current before the default path
	 * str3 is resolved.
	 */
	public FontService(Context context) {
		this.activity = context;
		MenuShowActivity.getLanguage(activity);
		String path = str3;
		if(MenuShowActivity.language==2){
			int index = getIndexFormList(path, enFontList);
			if(index>=0){
				tf = Typeface.createFromAsset(activity.getAssets(), ruFontList[index]);
			}else{
				tf = Typeface.createFromAsset(activity.getAssets(), str2ru);
			}
		}else{
			tf = Typeface.createFromAsset(activity.getAssets(), path);
		}
	}
	
	/**
	 * Unlike the one-argument constructor, this reads MenuShowActivity.language without refreshing
	 * it, so it relies on an earlier getLanguage call.
	 */
	public FontService(Context context,String path) {
		this.activity = context;
		if(MenuShowActivity.language==2){
			int index = getIndexFormList(path, enFontList);
			if(index>=0){
				tf = Typeface.createFromAsset(activity.getAssets(), ruFontList[index]);
			}else{
				tf = Typeface.createFromAsset(activity.getAssets(), str2ru);
			}
		}else{
			tf = Typeface.createFromAsset(activity.getAssets(), path);
		}
	}
	/**
	 * Linear search by string equality. It returns -1 for a null string, a null list or no match.
	 */
	private int getIndexFormList(String str,String[] list){
		if(str==null||list==null){
			return -1;
		}
		for(int i=0;i<list.length;i++){
			if(str.equals(list[i])){
				return i;
			}
		}
		return -1;
	}
	public void setTypeface(TextView textView){
		if(textView==null){
			MyLog.log("font:textView==null");
		}else{
			textView.setTypeface(tf);
		}
	}

	/**
	 * Resolves the path with the same language rule as the constructors, but creates a new
	 * Typeface from assets on every call instead of reusing tf.
	 */
	public void setTypeface(TextView textView,String path){
		if(textView==null){
			MyLog.log("font:textView==null");
		}else{
			Typeface typeface = null;
			if(MenuShowActivity.language==2){
				int index = getIndexFormList(path, enFontList);
				if(index>=0){
					typeface = Typeface.createFromAsset(activity.getAssets(), ruFontList[index]);
				}else{
					typeface = Typeface.createFromAsset(activity.getAssets(), str2ru);
				}
			}else{
				typeface = Typeface.createFromAsset(activity.getAssets(), path);
			}
			textView.setTypeface(typeface);
		}
	}
	
	
	public Typeface  getTypeface(){
		return tf;
	}
	
}
