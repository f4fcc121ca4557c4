package torsalio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.EchoPlusApp;

import beldetix.cls_variable;

import cor_Utils.cls_Utils;

import pridetor.cls_dialog;

import ralnoria.cls_mst_login;

import ep_next.com.R;

import revamp.EPActivityBase;

import zentalio.cls_adm_pwd_setup;

/**
 * The login screen, opened by the splash, after a download and after the password setup. The user
 * id and password are checked against the local login row (cls_mst_login.checkLogin); a wrong
 * password is refused, an expired one leads to the password setup, and a right one loads the
 * setup settings and opens the main menu.
 */
public class cls_login extends EPActivityBase implements View.OnClickListener {

	private EditText txtUserId;
	private EditText txtPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_login);
		setTitle(R.string.frm_login_title);
		try {
			// Reached straight after a new setup as well, so the database is opened here if the
			// splash has not done it.
			EchoPlusApp.getInstance().initiateDB();

			ImageView imgLogo = (ImageView) findViewById(R.id.img_login_echoplus);
			imgLogo.setImageResource(R.drawable.echoplus);

			txtUserId = (EditText) findViewById(R.id.frm_login_txtUserId);
			txtPwd = (EditText) findViewById(R.id.frm_login_txtPwd);
			((Button) findViewById(R.id.frm_login_btnLogin)).setOnClickListener(this);
			((Button) findViewById(R.id.frm_login_btnExit)).setOnClickListener(this);
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_login.onCreate:" + ex.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.frm_login_btnLogin:
				btnLoginOnClick();
				break;
			case R.id.frm_login_btnExit:
				finish();
				break;
		}
	}

	private void btnLoginOnClick() {
		try {
			int intResult = cls_mst_login.checkLogin(txtUserId.getText().toString(), txtPwd.getText().toString());
			if (intResult == cls_mst_login.LOGIN_INVALID) {
				txtPwd.setText("");
				cls_dialog.Info(this, getString(R.string.InvalidLogin));
			} else if (intResult == cls_mst_login.LOGIN_EXPIRED) {
				new AlertDialog.Builder(this)
						.setMessage(R.string.frm_login_password_expired)
						.setCancelable(false)
						.setPositiveButton(R.string.frm_login_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(cls_login.this, cls_adm_pwd_setup.class));
								finish();
							}
						}).show();
			} else {
				cls_variable.loadSetupSettings();
				cls_Utils.changeLanguage(cls_variable.retrieveSetupSettingValue("multi_language"), getBaseContext());
				startActivity(new Intent(this, cls_menu_new.class));
				finish();
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_login.btnLoginOnClick:" + ex.getMessage());
		}
	}
}
