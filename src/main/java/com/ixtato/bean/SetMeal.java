/*
 * Public-field holder for one package offer; state starts false.
 */
package com.ixtato.bean;

public class SetMeal {
	public int id;
	public String name;
	public String original_price;
	public String curr_price;
	public String sold_num;
	public String backgroud;
	public String buy;
	public String update_time;
	public String content;
	public boolean state=false;
}
