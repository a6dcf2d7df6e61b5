package com.ixtato.action;

import java.io.Serializable;

/**
 * 页面跳转
 */
public class Forward {

	/**
	 * 跳转参数，放在 Intent 的 "data" 里交给 HybridActivity
	 */
	public static class ForwardParam implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 要打开的页面地址 */
		private String topage;

		public String getTopage() {
			return topage;
		}

		public void setTopage(String topage) {
			this.topage = topage;
		}
	}
}
