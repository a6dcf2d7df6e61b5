/*
 * Tree node for a selection list: each entry has an id, a name and its own child entries in
 * twoList.
 */
package com.ixtato.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址List
 */
public class BottomDialogList {
	/**
	 * Id and name start as empty strings rather than null, and twoList starts as an empty list, so
	 * readers of a new node need no null check.
	 */
	public String id="";
	public String name="";
	public List<BottomDialogList> twoList=new ArrayList<BottomDialogList>();
}
