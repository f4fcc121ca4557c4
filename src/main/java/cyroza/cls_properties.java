/*
 * Holds the SOAP namespace, pairs of SOAP action and method-name strings, and mutable process-wide
 * state shared by the rest of the program, such as login credentials, download settings, the
 * selected product, message and SFMS context, and upload flags. It has no methods. The `public
 * final` fields are instance fields, so a caller must create a `cls_properties` object to read
 * them. The `public static` fields are shared by all code and can be rewritten by any of it. No
 * synchronization guards them, so a reader sees whatever value was written last.
 */
package cyroza;

import java.util.ArrayList;

public class cls_properties {



	// --------------------------------------------------------


		public final String NAMESPACE = "http://tempuri.org/";

		/**
		 * Each action string here is `NAMESPACE` followed by its method name; for example,
		 * `NAMESPACE` plus `METHOD_NAME1` gives this value. If a method name is changed, its
		 * action must change with it, or the pair no longer matches.
		 */
		public final String SOAP_ACTION = "http://tempuri.org/Download";
		public final String METHOD_NAME1 = "Download";

		public final String SOAP_ACTION2 = "http://tempuri.org/Authentication";
		public final String METHOD_NAME2 = "Authentication";

		/**
		 * The GetConnString and DownloadZipFile pairs follow the same rule of namespace plus
		 * method name.
		 */
		public final String SOAP_ACTION3 = "http://tempuri.org/GetConnString";
		public final String METHOD_NAME3 = "GetConnString";
		public final String SOAP_ACTION4 = "http://tempuri.org/DownloadZipFile";
		public final String METHOD_NAME4 = "DownloadZipFile";

	// End WebService Connection Properties
	// ---------------------------------------------------------------------------------------------------------------------------

	public static String strRequest;
	/**
	 * Holds null until some code assigns a query; nothing here gives it a default.
	 */
	public static String strSQL;
	/**
	 * In this multi-name declaration, the `""` initializer applies only to `strFirebaseToken`. All
	 * the other names in it start as null.
	 */
	public static String strUserID, strPassword, strMobileCode, strMobilePwd,
			strContCode, strCustCode, strFirebaseToken = "",
			strSalesrepCode, strTxnNo;

	// Commom Download Properties
	public static String CommSalesrepCode = "", CommPassword = "",
			CommMobileID = "", AuthURL = "", CommSvr = "", CommUserID = "",
			CommDBPassword = "", CommDB = "", CommSQLAgent = "";

	/**
	 * `strTableName` and `strViewName` start as null. The `_NewDB` fields below hold preset values
	 * for the same roles.
	 */
	public static String strTableName;
	public static String strViewName;

	/**
	 * Holds null until a list is assigned, so calling `add` before that throws
	 * `NullPointerException`.
	 */
	public static ArrayList<String> strErrorTable;
	public static String strFailedTables;
	/**
	 * Starts as null; no array is created here, so indexing it before assignment fails.
	 */
	public static String[] FailedTbl;

	/**
	 * Starts false; only the code that assigns it gives it meaning.
	 */
	public static boolean SetupDownloadFlag = false;
	/**
	 * The query selects ten columns from the table named in `strTableName_NewDB` and sorts them by
	 * `category`. Renaming that table requires editing both this string and the name fields below.
	 */
	public static String strSQL_NewDB = "SELECT id,table_code,table_name,view_name,sql,category,sync_operation,table_desc,last_update_date,category_type FROM TBL_ADM_MASTER_LIST_ANDROID ORDER BY category";
	public static String strTableName_NewDB = "TBL_ADM_MASTER_LIST_ANDROID";
	/**
	 * Table name and view name are the same text here, unlike the separate `strTableName` and
	 * `strViewName` fields.
	 */
	public static String strViewName_NewDB = "TBL_ADM_MASTER_LIST_ANDROID";
	public static String strMobilePwd_NewDB = "test";
	// email in Download Operation
	public static String strEmail;
	// Properties used in Message Category
	public static String Gvisit_id;
	/**
	 * Each of these message-category fields starts as null; concatenating one into a string before
	 * it is set produces the text "null".
	 */
	public static String Gmsg_code;
	public static String Gtxn_no;
	public static String Gdn_no;
	public static String Gtxn_status;
	public static String Gline_no;
	public static String Groute_date;
	public static String Gsalesrep_code;
	public static String Gcust_code;

	// Use to selected product
	public static String SelectedprdID;
	public static String SelectedprdDesc;
	public static String SelectedprdDisc;
	public static String SelectedprdMinQty;
	public static String SelectedprdInfo;
	public static String SelectedprdWhsCode;
	public static String SelectedprdWhsName;
	public static String SelectedprdEAN;
	public static String SelectedprdGrp;
	/**
	 * Price, discount and minimum quantity are stored as strings. Numeric use needs parsing, which
	 * fails on null or non-numeric text.
	 */
	public static String SelectedprdPrice;

	// Properties for SFMS category
	public static String SfmsMode;
	public static String SfmsVisitID;
	public static String SfmsTxnNo;
	public static String SfmsStatus;
	public static String SfmsRemarks;
	/**
	 * Only `SfmsRemarksHeader` and `SfmsExtraCat` start as `""`; every other SFMS field starts as
	 * null.
	 */
	public static String SfmsRemarksHeader = "", SfmsExtraCat= "";
	public static String SfmsCustCode;
	public static String SfmsCustName;
	public static String SfmsContCode;
	public static String SfmsContName;
	public static String Sfmscatcode;
	public static String Sfmscatname;
	public static String Sfmssubcatcode;
	public static String Sfmssubcatname;
	/**
	 * The quantity is also held as a string, so arithmetic needs a parse first.
	 */
	public static String SfmsQty;

	/**
	 * Unlike the `final` pairs near the top of the class, these static action and method-name
	 * strings can be read without an instance, and any code can reassign them.
	 */
	public static String SOAP_ACTION_SendFile = "http://tempuri.org/SendFileAndroid";
	public static String METHOD_NAME_SendFile = "SendFileAndroid";
	public static String SOAP_ACTION_SendFirebaseToken = "http://tempuri.org/SaveUserDevicePushToken";
	public static String METHOD_NAME_SendFirebaseToken = "SaveUserDevicePushToken";

	public static String SOAP_ACTION_SendImageFile = "http://tempuri.org/SendImageFile";
	public static String METHOD_NAME_SendImageFile = "SendImageFile";
	public static String SOAP_ACTION_uploadMSSImage = "http://tempuri.org/uploadMSSImageV2";
	public static String METHOD_NAME_uploadMSSImage = "uploadMSSImageV2";
	public static String SOAP_ACTION_uploadImageGeneral = "http://tempuri.org/uploadImageGeneral";
	public static String METHOD_NAME_uploadImageGeneral = "uploadImageGeneral";
	public static String SOAP_ACTION_SendSOImageFile = "http://tempuri.org/SendImageSOHdrFile";
	public static String METHOD_NAME_SendSOImageFile = "SendImageSOHdrFile";

	public static String SOAP_ACTION_SendFileChatter = "http://tempuri.org/SendFileAndroidChatter";
	public static String METHOD_NAME_SendFileChatter = "SendFileAndroidChatter";

	public static String SOAP_ACTION_updatePushNotification = "http://tempuri.org/udpatePushNotification";
	public static String METHOD_NAME_updatePushNotification = "udpatePushNotification";

	public static String SOAP_ACTION_GetServerDatetime = "http://tempuri.org/GetServerDatetime";
	public static String METHOD_NAME_GetServerDatetime = "GetServerDatetime";

	public static String SOAP_ACTION_CompareServerDatetime = "http://tempuri.org/CompareServerDatetime";
	public static String METHOD_NAME_CompareServerDatetime = "CompareServerDatetime";


	/**
	 * The insert and update sync pairs sit side by side. Each action again equals `NAMESPACE` plus
	 * its method name.
	 */
	public static String SOAP_ACTION_ADM_Sync_Insert = "http://tempuri.org/ADM_Sync_Insert";
	public static String METHOD_NAME_ADM_Sync_Insert = "ADM_Sync_Insert";
	public static String SOAP_ACTION_ADM_Sync_Update = "http://tempuri.org/ADM_Sync_Update";
	public static String METHOD_NAME_ADM_Sync_Update = "ADM_Sync_Update";

	public static String SOAP_ACTION_GetVersion = "http://tempuri.org/GetVersion";
	public static String METHOD_NAME_GetVersion = "GetVersion";

	public static String SOAP_ACTION_GetUpdate = "http://tempuri.org/GetUpdate";
	public static String METHOD_NAME_GetUpdate = "GetUpdate";

	public static String SOAP_ACTION_GetKeyValue = "http://tempuri.org/GetKeyValue";
	public static String METHOD_NAME_GetKeyValue = "GetKeyValue";


	//==== common connection properties
	public static String URL = "";
	/**
	 * A value of 120000 milliseconds is 120 seconds, or two minutes.
	 */
	public static int HttpTimeout = 120000; // milliseconds

	/**
	 * Starts false and is not read anywhere in this class.
	 */
	public static boolean HeaderTittle = false;
		// Web service
		public final String SOAP_ACTION_DOWNLOAD_FILE = "http://tempuri.org/DownloadFile";
		/**
		 * The `final` instance pairs resume here, so reaching them again needs a `cls_properties`
		 * object.
		 */
		public final String METHOD_NAME_DOWNLOAD_FILE = "DownloadFile";
		// SOA manager sign in
		public final String SOAP_ACTION_MANAGER_SIGN = "http://tempuri.org/VerifyManagerLogin";
		public final String METHOD_NAME_MANAGER_SIGN = "VerifyManagerLogin";

		// email escalation
		public final String SOAP_ACTION_SEND_EMAIL = "http://tempuri.org/SendEmail";
		public final String METHOD_NAME_SEND_EMAIL = "SendEmail";

		// download AR Payment detail
		public final String SOAP_ACTION_DOWNLOAD_AR_PAYMENT_DETAIL = "http://tempuri.org/DownloadARPaymentDtl";
		/**
		 * The plain payment-detail action and the processing payment-detail action differ only in
		 * their method segment. Each one pairs with the matching `METHOD_NAME` below.
		 */
		public final String SOAP_ACTION_DOWNLOAD_AR_PROCESSING_PAYMENT_DETAIL = "http://tempuri.org/DownloadARProcessingPaymentDtl";

		public final String METHOD_NAME_DOWNLOAD_AR_PAYMENT_DETAIL = "DownloadARPaymentDtl";
		public final String METHOD_NAME_DOWNLOAD_AR_PROCESSING_PAYMENT_DETAIL = "DownloadARProcessingPaymentDtl";

		// TO details
		public final String SOAP_ACTION_DOWNLOAD_TO_DETAIL = "http://tempuri.org/GetTODetail";
		public final String SOAP_ACTION_DOWNLOAD_TO_CUST_DETAIL = "http://tempuri.org/GetTOCustDetail";
		public final String SOAP_ACTION_DOWNLOAD_TO_CUST_SHIPTO_ADDR = "http://tempuri.org/GetTOCustShipToAddr";
		public final String SOAP_ACTION_DOWNLOAD_TO_CUST_CONT_ACCT = "http://tempuri.org/GetTOCustContAcct";
		public final String SOAP_ACTION_DOWNLOAD_TO_ORD_HDR = "http://tempuri.org/GetTOOrdHdr";
		public final String SOAP_ACTION_DOWNLOAD_TO_ORD_DTL = "http://tempuri.org/GetTOOrdDetail";
		public final String SOAP_ACTION_DOWNLOAD_TO_ORD_IMAGES = "http://tempuri.org/GetTOOrdImages";
		public final String SOAP_ACTION_DOWNLOAD_TO_ORD_OTC_ADDR = "http://tempuri.org/GetTOOrdOTCAddr";

		/**
		 * These eight method names line up one-to-one with the eight TO action strings above, in
		 * the same order.
		 */
		public final String METHOD_NAME_DOWNLOAD_TO_DETAIL = "GetTODetail";
		public final String METHOD_NAME_DOWNLOAD_TO_CUST_DETAIL = "GetTOCustDetail";
		public final String METHOD_NAME_DOWNLOAD_TO_CUST_SHIPTO_ADDR = "GetTOCustShipToAddr";
		public final String METHOD_NAME_DOWNLOAD_TO_CUST_CONT_ACCT = "GetTOCustContAcct";
		public final String METHOD_NAME_DOWNLOAD_TO_ORD_HDR = "GetTOOrdHdr";
		public final String METHOD_NAME_DOWNLOAD_TO_ORD_DTL = "GetTOOrdDetail";
		public final String METHOD_NAME_DOWNLOAD_TO_ORD_IMAGES = "GetTOOrdImages";
		public final String METHOD_NAME_DOWNLOAD_TO_ORD_OTC_ADDR = "GetTOOrdOTCAddr";

		/**
		 * Starts false; it is static, so every reader shares the one flag.
		 */
		public static boolean  HasDataToUpload = false;

			// Latest transaction number
			public static String SOAP_ACTION_LatestTxn = "http://tempuri.org/GetLastestTxnNo";
			public static String METHOD_NAME_LatestTxn = "GetLastestTxnNo";

			public static String SOAP_ACTION_SendZipDB = "http://tempuri.org/SendZipDB";
			public static String METHOD_NAME_SendZipDB = "SendZipDB";

			/**
			 * Starts as an empty string rather than null, so string comparisons on it do not throw
			 * before it is set.
			 */
			public static String Txn_Mode = "";

			/**
			 * Starts at 1 rather than 0, so the first count is already one.
			 */
			public static int ImageCount = 1;

			/**
			 * Starts false and, like `HasDataToUpload`, is a single flag shared across the
			 * process.
			 */
			public static boolean  HasImageToUpload = false;
}
