package com.mx.norlario;

import cn.jpush.android.service.JCommonService;

/**
 * Empty subclass; all behaviour comes from JCommonService.
 */
public class MyService extends JCommonService {
}
