package com.ixtato;

/**
 * 配合addJavascriptInterface（）使用的空注解(Annotation)
 */
public @interface JavascriptInterface {}
