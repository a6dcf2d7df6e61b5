package com.ixtato;

public class ShareSuccess {
}
