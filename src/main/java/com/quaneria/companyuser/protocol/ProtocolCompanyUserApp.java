/*
 * Defines packet types as static nested subclasses of PK_BASE. Each constructor calls setMsgId
 * with its own id (9001, 7001, 1101, 1001 or 1002). The payload lives in public fields preset to
 * empty strings, zeros or a ten-element zero array, so no field of a freshly built packet is null.
 */
package com.quaneria.companyuser.protocol;

public class ProtocolCompanyUserApp
{
	// ＜請求要求重新起動＞------------------------------------------------------- <BR>
	public static class PK_SHUTDOWN extends PK_BASE
	{
		public String reason = "";
		public String remark = "";
		public String operator = "";
		public PK_SHUTDOWN() {
			super.setMsgId((short) 9001);
		}
	}

	// ＜存活通知＞------------------------------------------------------- <BR>
	public static class PK_ALIVE extends PK_BASE
	{
		public int uptime = 0;
		public int sequence = 0;
		public PK_ALIVE() {
			super.setMsgId((short) 7001);
		}
	}

	// ＜工作紀錄＞------------------------------------------------------- <BR>
	public static class PK_JOBLOG extends PK_BASE
	{
		/**
		 * Ten slots when constructed; because the field is public, the array can be replaced with
		 * one of any length.
		 */
		public int[] jobLogs = new int[10];		// 工作紀錄收集值
		public PK_JOBLOG() {
			super.setMsgId((short) 1101);
		}
	}

	// ＜請求登入＞------------------------------------------------------- <BR>
	public static class PK_LOGIN_REQ extends PK_BASE
	{
		public String account = "";
		public PK_LOGIN_REQ() {
			super.setMsgId((short) 1001);
		}
	}

	// ＜登入回應＞------------------------------------------------------- <BR>
	public static class PK_LOGIN_RES extends PK_BASE
	{
		public int result = 0;
		public String token = "";
		public String message = "";
		public PK_LOGIN_RES() {
			super.setMsgId((short) 1002);
		}
	}
}
