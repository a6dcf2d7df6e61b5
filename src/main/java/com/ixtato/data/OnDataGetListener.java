/*
 * Receives each request's response entity, either on success or on failure.
 */
package com.ixtato.data;

import com.ixtato.internet.ResponseEntity;

public interface OnDataGetListener {
	public void onGetDataSuccesed(ResponseEntity mEntity);

	public void onGetDataFailed(ResponseEntity mEntity);
}
