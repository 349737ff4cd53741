package com.m18.mobile.android;

import net.sytador.common.push.QGCMIntentService;

//푸시
public class GCMIntentService extends QGCMIntentService {

}
