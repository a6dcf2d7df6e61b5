package com.ixtato;

public class ShareFaild {
}
