package com.ixtato.adapter;

import android.widget.BaseAdapter;

/**
 * 地址联想列表的 adapter。AddrAc 只声明了这个类型的字段，从不创建、也不设置到列表上，
 * 所以这里不带任何成员。
 */
public abstract class AddressFastAdapter extends BaseAdapter {
}
