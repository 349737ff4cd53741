/*
 * Constants for the Alipay payment flow: the plugin file name, the partner and seller identifiers,
 * the merchant private key string in PKCS8 form and the preset Alipay public key. All are
 * compile-time static finals.
 */
package net.sytador.shopping.alipay;

public class PartnerConfig {

	/**
	 * 安全支付插件文件名
	 */
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";

	/**
	 * 合作伙伴ID
	 */
	public static final String PARTNER = "YOUR_PARTNER_ID";
	
	/**
	 * 商户收款帐号
	 */
	public static final String SELLER = "YOUR_SELLER_ID";
	
	/**
	 *  商户私钥， PKCS8格式
	 */
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	/*****************************************预置公匙***************************************************/

	/**
	 * 支付宝公钥
	 */
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtwPOMDq6jbXt75jp81eib8tp9FdEPLNPEBet20OhvTUBgcd6RXo/ntUNO9Nhemlw8RMMqMWJTLCandsqvxt2nJC/nbn3Go2qTEJs4J1FdA+Ei46FAWPHHeuBVusiwEa3mQLpeFMX/5ljBN/oU5rrGejAsX2NIpdppFozIkdYbZQIDAQAB";
	
}
