package com.ixtato.data;

import java.util.Map;

/**
 * 请求体 {"data":{…},"meta":{…}}，由 Gson 序列化（JsonConvertUtils）
 */
public class JsonMapClass {
	private Map<String, Object> data;
	private Map<String, Object> meta;

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public void setMeta(Map<String, Object> meta) {
		this.meta = meta;
	}
}
