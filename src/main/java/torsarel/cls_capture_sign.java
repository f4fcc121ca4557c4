/*
 * Captures or shows a coaching sign-off for bribevo.cls_coach_action_plan. "ManagerSign" = "1"
 * picks the manager's signature, otherwise the sales rep's ("RepSign" = "1"). The signature and the
 * signer's name are kept in TBL_TXN_COACH_HDR of the coaching transaction ("coachHeader"):
 * manager_sign, manager_name and verified_by_manager, or salesrep_sign, salesrep_name and
 * verified_by_salesrep. The rows of that transaction are updated; when it has none yet, one row
 * with the header values is written. With "view_signature" true the stored signature is only
 * shown. Save hands the name back as "name" with RESULT_OK; Back returns RESULT_CANCELED.
 */
package torsarel;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

import app.EchoPlusApp;
import bribevo.CoachHeader;
import pridetor.cls_dialog;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_capture_sign extends EPActivityBase implements View.OnClickListener {
    private boolean blnManager = false;
    private boolean blnViewOnly = false;
    private String strTxnNo = "";
    private String strVerifiedBy = "";
    private CoachHeader coachHeader;
    private String strStatus = "";
    private EditText txtName;
    private SignView signView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_capture_sign);
        try {
            Intent myLocalIntent = getIntent();
            blnManager = "1".equals(myLocalIntent.getStringExtra("ManagerSign"));
            blnViewOnly = myLocalIntent.getBooleanExtra("view_signature", false);
            strStatus = CheckNull(myLocalIntent.getStringExtra("status"));
            coachHeader = myLocalIntent.getParcelableExtra("coachHeader");
            if (coachHeader != null) {
                strTxnNo = CheckNull(coachHeader.strTxnNo);
            }
            strVerifiedBy = CheckNull(myLocalIntent.getStringExtra(blnManager ? "verified_by_manager" : "verified_by_salesrep"));

            txtName = (EditText) findViewById(R.id.capture_sign_txt_name);
            signView = new SignView(this);
            ((FrameLayout) findViewById(R.id.capture_sign_pad)).addView(signView,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            Button btnClear = (Button) findViewById(R.id.capture_sign_btn_clear);
            Button btnSave = (Button) findViewById(R.id.capture_sign_btn_save);
            btnClear.setOnClickListener(this);
            btnSave.setOnClickListener(this);

            if (blnManager && myLocalIntent.getStringExtra("strManagerName") != null) {
                txtName.setText(myLocalIntent.getStringExtra("strManagerName"));
            } else if (coachHeader != null) {
                txtName.setText(CheckNull(blnManager ? coachHeader.strManagerName : coachHeader.strSalesrepName));
            }

            LoadSignature();

            if (blnViewOnly) {
                txtName.setEnabled(false);
                signView.setEnabled(false);
                btnClear.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_capture_sign.onCreate:" + ex.getMessage());
        }
    }

    /** Shows the signature and name already stored for this transaction, if any. */
    private void LoadSignature() {
        Cursor cur = null;
        try {
            String strSignCol = blnManager ? "manager_sign" : "salesrep_sign";
            String strNameCol = blnManager ? "manager_name" : "salesrep_name";
            cur = EchoPlusApp.getDBInstance().query("SELECT " + strSignCol + ", " + strNameCol + " FROM TBL_TXN_COACH_HDR " +
                    "WHERE txn_no = ? AND " + strSignCol + " IS NOT NULL LIMIT 1", new String[]{strTxnNo});
            if (cur != null && cur.moveToFirst()) {
                byte[] bytSign = cur.getBlob(0);
                if (bytSign != null && bytSign.length > 0) {
                    signView.setSignature(BitmapFactory.decodeByteArray(bytSign, 0, bytSign.length));
                }
                if (!CheckNull(cur.getString(1)).equals("")) {
                    txtName.setText(cur.getString(1));
                }
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_capture_sign.LoadSignature:" + ex.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.capture_sign_btn_clear) {
            signView.clear();
        } else if (v.getId() == R.id.capture_sign_btn_save) {
            SaveSignature();
        }
    }

    private void SaveSignature() {
        try {
            if (!signView.hasSignature()) {
                cls_dialog.Info(this, getString(R.string.capture_sign_empty));
                return;
            }
            String strName = txtName.getText().toString().trim();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            signView.getSignature().compress(Bitmap.CompressFormat.PNG, 100, stream);

            ContentValues cv = new ContentValues();
            cv.put(blnManager ? "manager_sign" : "salesrep_sign", stream.toByteArray());
            cv.put(blnManager ? "manager_name" : "salesrep_name", strName);
            cv.put(blnManager ? "verified_by_manager" : "verified_by_salesrep", strVerifiedBy);
            if (EchoPlusApp.getDBInstance().update("TBL_TXN_COACH_HDR", cv, "txn_no = ?", new String[]{strTxnNo}) == 0) {
                cv.put("txn_no", strTxnNo);
                cv.put("txn_status", strStatus);
                if (coachHeader != null) {
                    cv.put("txn_date", coachHeader.strTxnDate);
                    cv.put("salesrep_code", coachHeader.strSalesrepCode);
                }
                EchoPlusApp.getDBInstance().insert("TBL_TXN_COACH_HDR", cv);
            }

            Intent output = new Intent();
            output.putExtra("name", strName);
            setResult(RESULT_OK, output);
            finish();
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_capture_sign.SaveSignature:" + ex.getMessage());
        }
    }

    private static String CheckNull(String strValue) {
        return strValue == null ? "" : strValue;
    }

    /** Drawing pad: finger strokes in black on white, over a stored signature when one is shown. */
    private static class SignView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint();
        private Bitmap bmpStored;
        private boolean blnDrawn = false;

        SignView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(5f);
        }

        void setSignature(Bitmap bmp) {
            bmpStored = bmp;
            invalidate();
        }

        boolean hasSignature() {
            return blnDrawn || bmpStored != null;
        }

        void clear() {
            path.reset();
            bmpStored = null;
            blnDrawn = false;
            invalidate();
        }

        Bitmap getSignature() {
            Bitmap bmp = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.WHITE);
            draw(canvas);
            return bmp;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bmpStored != null) {
                canvas.drawBitmap(bmpStored, 0, 0, null);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isEnabled()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    blnDrawn = true;
                    invalidate();
                    return true;
                default:
                    return false;
            }
        }
    }
}
