package cytevan;

import android.content.Intent;
import android.os.Bundle;

import dalravel.cls_cust_dtl_general;

/**
 * The customer's information opened from a planned customer of the preplan calendar and of the
 * customer plan (extras cust_code, cust_name): the customer detail screen, general info first,
 * from which the other detail tabs are reached.
 */
public class CustomerInfoActivity extends cls_cust_dtl_general {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The detail screens take the customer as Cust_Code and Cust_Name.
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			intent.putExtra("Cust_Code", intent.getStringExtra("cust_code"));
			intent.putExtra("Cust_Name", intent.getStringExtra("cust_name"));
		}
		super.onCreate(savedInstanceState);
	}
}
