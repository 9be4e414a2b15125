/*
 * Holds fixed configuration values, some as compile-time constants and others fetched from native
 * code by numeric key.
 */
package com.pridarel.game.model;

import com.pridarel.game.GameJNI;

/**
 * 此处记录固定数值
 *
 */
public final class Constants {

	/**
	 * Delegates to the native layer, passing a key from Id and an index; callers here always pass
	 * index 0.
	 */
	public static String getConstantsById(int id, int index)
	{
		return GameJNI.nativeGetConstants(id, index);
	}
    
    //UI版本控制字段，每次UI更新，在此处修改UI版本
    public static final String WEB_USER_AGENT = " PridarelApp:yes PridarelVersion:1.1.1 UIVersion:4 PridarelChannel:511";//每次更新UI，此处必须修改后打包

    /**
     * Keys for getConstantsById; the payment classes pass these rather than holding the values in
     * Java.
     */
    public static final class Id
    {
        public static final int ALIPAY_PARTNER_ID  = 0x00;
        public static final int ALIPAY_SELLER      = 0x01;
        public static final int ALIPAY_RSA_PRIVATE = 0x02;
        
        public static final int EHOO_MERID         = 0x03;
        public static final int EHOO_OPENAPPID     = 0x04;
        
        public static final int WX_APP_ID_OPEN		= 0x05;
        public static final int WX_PARTNER_ID  		= 0x06;
    }
    
    public static final class Alipay
    {
    }

	public static final class WXPay
	{
		public static final boolean MD5_VERIFY     = false;
	}


	public static final class SMS
	{
	}

    public static final class UnionPay{
        /**
         * Passed unchanged as the mode argument when UnionPay starts a payment.
         */
        public static final String MODE = "00";//生产环境
    }
	
}
