/*
 * Lazily created singleton that exposes two fixed lists of F7 keys. F7KEYS holds ten base keys
 * plus ebf7_customize1 to 9, 19 in all. ALLF7KEYS holds the same ten plus ebf7_customize1 to 50,
 * 60 in all.
 */
package kd.epm.eb.common.constant;

/**
* 任务项常量
*/
public class BgTaskConstant {
	/** 基础资料F7 */
	private static final String[] F7KEYS = new String[]{"ebf7_entity","ebf7_account","ebf7_metric","ebf7_budgetperiod","ebf7_changetype"
			,"ebf7_internalcompany","ebf7_currency","ebf7_audittrail","ebf7_version","ebf7_datatype"

			,"ebf7_customize1"
			,"ebf7_customize2"
			,"ebf7_customize3"
			,"ebf7_customize4"
			,"ebf7_customize5"
			,"ebf7_customize6"
			,"ebf7_customize7"
			,"ebf7_customize8"
			,"ebf7_customize9"
	};


	/** 所有的F7 */
	private static final String[] ALLF7KEYS = new String[]{"ebf7_entity","ebf7_account","ebf7_metric","ebf7_budgetperiod",
			"ebf7_changetype","ebf7_internalcompany","ebf7_currency","ebf7_audittrail","ebf7_version","ebf7_datatype",
			"ebf7_customize1","ebf7_customize2","ebf7_customize3","ebf7_customize4","ebf7_customize5","ebf7_customize6",
			"ebf7_customize7","ebf7_customize8","ebf7_customize9","ebf7_customize10","ebf7_customize11","ebf7_customize12",
			"ebf7_customize13","ebf7_customize14","ebf7_customize15","ebf7_customize16","ebf7_customize17","ebf7_customize18",
			"ebf7_customize19","ebf7_customize20","ebf7_customize21","ebf7_customize22","ebf7_customize23","ebf7_customize24",
			"ebf7_customize25","ebf7_customize26","ebf7_customize27","ebf7_customize28","ebf7_customize29","ebf7_customize30",
			"ebf7_customize31","ebf7_customize32","ebf7_customize33","ebf7_customize34","ebf7_customize35","ebf7_customize36",
			"ebf7_customize37","ebf7_customize38","ebf7_customize39","ebf7_customize40","ebf7_customize41","ebf7_customize42",
			"ebf7_customize43","ebf7_customize44","ebf7_customize45","ebf7_customize46","ebf7_customize47","ebf7_customize48",
			"ebf7_customize49","ebf7_customize50"};


	 /**
	  * The constructor is private, so getInstance is the only way to get an instance.
	  */
	 private BgTaskConstant() {
		 super();
	 }

 	  //修饰instance的关键字声明时要加volatile
	private static volatile BgTaskConstant instance=null;

	 //提供获取保存内容的一个单例模式
	 public static BgTaskConstant getInstance(){
		 // The outer check skips locking once the instance exists. The inner check, made while
		 // holding the lock, stops two threads that both saw null from each creating an instance.
		 if (instance==null) {
			 synchronized(BgTaskConstant.class){
				 if(instance==null){
					 instance=new BgTaskConstant();
				 }
			 }
		 }
		 return instance;
	 }

	/**
	 * Returns the shared static array itself, so a caller that writes into it changes the keys for
	 * every later caller; copy it before editing.
	 */
	public String[] getF7Keys() {
		return F7KEYS;
	}

	/**
	 * 获取所有的F7
	 * @return
	 */
	public String[] getAllF7Keys() {
		// Same sharing as getF7Keys: this is the one static array of 60 keys, not a copy.
		return ALLF7KEYS;
	}
}
