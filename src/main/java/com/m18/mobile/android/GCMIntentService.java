package com.m18.mobile.android;

import net.sytador.shopping.common.QGCMIntentService;

//푸시
public class GCMIntentService extends QGCMIntentService {

}
