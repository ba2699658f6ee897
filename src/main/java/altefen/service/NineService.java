/*
 * Keeps one static list of nine DataBins numbered 1 to 9, created on first use with all other
 * values zero, and builds the grid title and item views. setUploadBin stores a bin in slot
 * number-1. getBins returns a new list over the same bins. The item builders read the first nine
 * entries of the list they are given.
 */
package altefen.service;

import android.content.Context;

import altefen.bin.DataBin;
import altefen.view.NineItem;
import altefen.view.NineShowItem;
import altefen.view.NineShowTitle;
import altefen.view.NineTitle;
import altefen.view.NineUpdateItem;
import altefen.view.NineUpdateTitle;

import java.util.ArrayList;
import java.util.List;

public class NineService {
	
	/**
	 * Shared by every caller; slot i holds a bin numbered i+1 until setUploadBin replaces it.
	 */
	private static List<DataBin> bins;
	

	private static NineTitle title;
	public static NineTitle getTitle(Context context){
		// Each call makes a new title and keeps it in the static field, replacing the previous
		// one.
		title = new NineTitle(context);
		return title;
	}
	
	public static void setUploadBin(DataBin db){
		initBins();
		int number = db.getNumber();
		// Number 3 goes to index 2. Numbers 0, 10 or negative are ignored without error.
		if(number >0 && number < 10)
			bins.set(number - 1, db);
	}
	
	public static void setUploadBin(List<DataBin> list){
		for(DataBin db: list){
			setUploadBin(db);
		}
	}
	
	/**
	 * The list must hold at least nine entries or get throws; entries after the ninth are ignored.
	 */
	public static List<NineItem> getItems(Context context, List<DataBin> bins){
		List<NineItem> list = new ArrayList<NineItem>();
		for(int i = 0;i < 9;i++){
			DataBin db = bins.get(i);
			list.add(new NineItem(context,db));
		}
		
		return list;
	}
	
	public static List<DataBin> getBins(){
		initBins();
		// A new list, so callers can reorder or resize it without touching bins; the DataBin
		// objects themselves are shared.
		List<DataBin> mylist = new ArrayList<DataBin>();
        for(int i = 0;i < bins.size(); i++)
            mylist.add(bins.get(i));
		return mylist;
	}
	
	/**
	 * Builds nine fresh zeroed bins without touching the static list.
	 */
	public static List<DataBin> getNewBins(){
		List<DataBin> bins = new ArrayList<DataBin>();
		
		for(int i = 0;i < 9;i++){
				DataBin db = new DataBin(i + 1,0, 0, 0, 0, 0);
				bins.add(db);
		}
		return bins;
	}
	private static void initBins(){
		if(bins == null){
			bins = new ArrayList<DataBin>();
			for(int i = 0;i < 9;i++){
				DataBin db = new DataBin(i + 1,0, 0, 0, 0, 0);
				bins.add(db);
			}
		}
	}
	
	public static NineShowTitle getShowTitle(Context context){
		NineShowTitle title = new NineShowTitle(context);
		return title;
	}
	
	public static NineUpdateTitle getUpdateTitle(Context context){
		NineUpdateTitle ntu = new NineUpdateTitle(context);
		return ntu;
	}
	
	public static List<NineUpdateItem> getUpdateItems(Context context, List<DataBin> bins){
		List<NineUpdateItem> list = new ArrayList<NineUpdateItem>();
		for(int i = 0;i < 9;i++){
			DataBin db = bins.get(i);
			list.add(new NineUpdateItem(context,db));
		}
		
		return list;
	}
	
	/**
	 * Nine display items, each created with null data.
	 */
	public static List<NineShowItem> getShowItem(Context context){
		List<NineShowItem> list = new ArrayList<NineShowItem>();
		for(int i = 0;i < 9;i++){
			list.add(new NineShowItem(context,null));
		}
		
		return list;
	}

}
