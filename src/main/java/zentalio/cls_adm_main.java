/*
 * Shows the administration menu as a list of titled, described, iconed rows and opens a settings
 * screen for the row the user taps. The static title array is filled from string resources in
 * onCreate and reused by loadMenu, which other screens can call to show the same choices as a
 * dialog. Control and security rows open a second dialog whose position picks the target activity.
 * With closeCurAct set, the calling activity is finished before the target starts, so it must be
 * an Activity.
 */
package zentalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ep_next.com.R;

import revamp.EPActivityBase;

/**
 * Hosts the menu list; the tap listener set up in onCreate and the options menu both navigate, and
 * SwitchAdapter draws each row from the parallel static arrays.
 */
public class cls_adm_main extends EPActivityBase implements
        View.OnClickListener {
    /**
     * Title resource ids in display order; the position of each id is the index the click switches
     * test, so 0 is setup and 4 is security, and getCount returns this length.
     */
    protected static final int[] MENU = { R.string.admin_menu_setup,R.string.admin_menu_comm, R.string.admin_menu_txn_no,
            R.string.admin_menu_ctrl, R.string.admin_menu_security };

    /**
     * Description resource ids, read by position alongside MENU, so both arrays must stay the same
     * length and order.
     */
    protected static final int[] DESC = { R.string.admin_menu_desc_setup,R.string.admin_menu_desc_comm, R.string.admin_menu_desc_txn_no,
            R.string.admin_menu_desc_ctrl, R.string.admin_menu_desc_security };
    /**
     * Static and so shared by every instance and by loadMenu; it holds null entries until some
     * instance's onCreate has resolved the titles.
     */
    protected static CharSequence[] menuString = new CharSequence[MENU.length];
    AlertDialog alert;
    AlertDialog.Builder builder;

    /**
     * Icon ids read by row position; getView only reads the first MENU.length entries.
     */
    private Integer[] Imgid = { R.drawable.adm_setup_out,
            R.drawable.adm_comm_out, R.drawable.adm_txn_out, R.drawable.adm_control_out, R.drawable.adm_security_out,R.drawable.transaction,R.drawable.transaction };

    final int PICK1 = 1;
    final int PICK2 = 2;
    final int PICK3 = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_adm_main);

        // Resolves each title with this activity's resources, so the labels loadMenu later shows
        // follow the current locale at creation time.
        for (int i = 0; i < MENU.length; i++) {
            menuString[i] = getString(MENU[i]);
        }

        // Any exception while wiring the list is shown in an error dialog, and the screen stays on
        // the inflated layout.
        try {
            ListView list = (ListView) findViewById(R.id.frm_adm_main_lvMenu);
            list.setAdapter(new SwitchAdapter(this));
            list.setDividerHeight(2);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The tapped row position selects the target; for example, position 2 starts
                // cls_adm_txn_no, and position 3 opens the control dialog instead of an activity.
                public void onItemClick(AdapterView<?> arg0, View view,
                                        int index, long arg3) {
                    final int SETUP = 0;
                    final int COMM = 1;
                    final int TXN_NO = 2;
                    final int CONTROL = 3;
                    final int SECURITY = 4;
                    final int SIGNATURE = 5;
                    // Reloads setup and label settings on every tap, before any navigation starts.
                    cls_variable.getMSetupSetting();
                    cls_variable.getNewLabelContact();
                    cls_variable.getNewLabelCustomer();

                    switch (index) {
                        case SETUP:
                            Intent intent1 = new Intent(cls_adm_main.this,
                                    cls_adm_setup.class);
                            startActivity(intent1);
                            break;
                        case COMM:

                            Intent intent2 = new Intent(cls_adm_main.this,
                                    cls_adm_comm.class);
                            startActivity(intent2);
                            break;
                        case TXN_NO:
                            Intent intent3 = new Intent(cls_adm_main.this,
                                    cls_adm_txn_no.class);
                            startActivity(intent3);
                            break;
                        case CONTROL:
                            // Passes false so that this menu stays open beneath whatever the
                            // control dialog starts.
                            showControlSelectionAlertDialog(cls_adm_main.this,
                                    false);
                            break;
                        case SECURITY:
                            showSecuritySelectionAlertDialog(cls_adm_main.this,
                                    false);
                            break;
                        case SIGNATURE:
                            Intent intent5 = new Intent(cls_adm_main.this,
                                    cls_adm_sign.class);
                            startActivity(intent5);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {

    }

    // adm menu
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.adm_menu, menu);
        return true;
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        int itemId = item.getItemId();
        return super.onContextItemSelected(item);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home button closes this screen; the adm_menu item reopens the same choices as a
            // dialog without finishing this activity.
            case android.R.id.home:
                finish();
                return true;
            case R.id.adm_menu:
                loadMenu(this, false);
                return true;
            case R.id.adm_save:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Lists R.array.controlSelection as dialog items, and the chosen position 0 to 4 maps to
     * transaction, product, credit, preplan and mss control screens in that order. When
     * closeCurAct is true, ctx is cast to Activity and finished, then the target is started from
     * the same ctx.
     */
    private static void showControlSelectionAlertDialog(final Context ctx,
                                                        final boolean closeCurAct) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.mnu_custgen_selection);
        builder.setItems(R.array.controlSelection,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                // Debug log of the flag passed down from loadMenu, to trace
                                // whether the caller is finished.
                                Log.d("main menu", "control txn closeact="
                                        + closeCurAct);
                                if (closeCurAct) {
                                    ((Activity) ctx).finish();
                                }
                                Intent intent1 = new Intent(ctx,
                                        cls_adm_control_txn.class);
                                ctx.startActivity(intent1);
                                break;
                            case 1:
                                if (closeCurAct) {
                                    ((Activity) ctx).finish();
                                }
                                Intent intent2 = new Intent(ctx,
                                        cls_adm_control_product.class);
                                ctx.startActivity(intent2);
                                break;
                            case 2:
                                if (closeCurAct) {
                                    ((Activity) ctx).finish();
                                }
                                Intent intent3 = new Intent(ctx,
                                        cls_adm_control_credit.class);
                                ctx.startActivity(intent3);
                                break;
                            case 3:
                                if (closeCurAct) {
                                    ((Activity) ctx).finish();
                                }
                                Intent intent4 = new Intent(ctx,
                                        cls_adm_control_preplan.class);
                                ctx.startActivity(intent4);
                                break;
                            case 4:
                                if (closeCurAct) {
                                    ((Activity) ctx).finish();
                                }
                                ctx.startActivity(new Intent(ctx, cls_adm_control_mss.class));
                                break;
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same pattern as the control dialog, over R.array.securitySelection: positions 0 to 3 open
     * customer, transaction, main menu and application security screens, finishing ctx first if
     * closeCurAct is set.
     */
    private static void showSecuritySelectionAlertDialog(final Context ctx,
                                                         final boolean closeCurAct) {
        AlertDialog.Builder secbuilder = new AlertDialog.Builder(ctx);
        secbuilder.setTitle(R.string.mnu_custgen_selection);
        secbuilder.setItems(R.array.securitySelection,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                if (closeCurAct) {
                                    ((Activity) ctx).finish();
                                }
                                Intent intent1 = new Intent(ctx,
                                        cls_adm_sec_cust.class);
                                ctx.startActivity(intent1);
                                break;
                            case 1:
                                if (closeCurAct) {
                                    ((Activity) ctx).finish();
                                }
                                Intent intent2 = new Intent(ctx,
                                        cls_adm_sec_txn.class);
                                ctx.startActivity(intent2);
                                break;
                            case 2:
                                if (closeCurAct) {
                                    ((Activity) ctx).finish();
                                }
                                Intent intent3 = new Intent(ctx,
                                        cls_adm_sec_main_menu.class);
                                ctx.startActivity(intent3);
                                break;
                            case 3:
                                if (closeCurAct) {
                                    ((Activity) ctx).finish();
                                }
                                Intent intent4 = new Intent(ctx,
                                        cls_adm_sec_application.class);
                                ctx.startActivity(intent4);
                                break;
                        }
                    }
                });
        AlertDialog alert = secbuilder.create();
        alert.show();
    }

    /**
     * Shows the admin choices as a dialog from any Context. It depends on menuString having been
     * filled by a cls_adm_main onCreate.
     */
    protected static void loadMenu(final Context ctx, final boolean closeCurAct) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.mnu_custgen_selection);
        // Item positions line up with MENU, so the same index constants as the list apply.
        builder.setItems(menuString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // reload config
                final int SETUP = 0;
                final int COMM = 1;
                final int TXN_NO = 2;
                final int CONTROL = 3;
                final int SECURITY = 4;
                final int SIGNATURE = 5;
                // Reload config before navigating, as the list tap does.
                cls_variable.getMSetupSetting();
                cls_variable.getNewLabelContact();
                cls_variable.getNewLabelCustomer();

                switch (item) {
                    case SETUP:
                        if (closeCurAct) {
                            ((Activity) ctx).finish();
                        }
                        Intent intent1 = new Intent(ctx, cls_adm_setup.class);
                        ctx.startActivity(intent1);
                        break;
                    case COMM:
                        if (closeCurAct) {
                            ((Activity) ctx).finish();
                        }
                        Intent intent2 = new Intent(ctx,
                                cls_adm_comm.class);
                        ctx.startActivity(intent2);
                        break;
                    case TXN_NO:
                        if (closeCurAct) {
                            ((Activity) ctx).finish();
                        }
                        Intent intent3 = new Intent(ctx,
                                cls_adm_txn_no.class);
                        ctx.startActivity(intent3);
                        break;
                    // Control and security don't finish ctx here; they hand closeCurAct on, so the
                    // caller is only finished once a sub-choice is picked, and cancelling the
                    // sub-dialog leaves it open.
                    case CONTROL:
                        Log.d("main menu", "control closeact=" + closeCurAct);
                        showControlSelectionAlertDialog(ctx, closeCurAct);
                        break;
                    case SECURITY:
                        Log.d("main menu", "sec closeact=" + closeCurAct);
                        showSecuritySelectionAlertDialog(ctx, closeCurAct);
                        break;
                    case SIGNATURE:
                        if (closeCurAct) {
                            ((Activity) ctx).finish();
                        }
                        Intent intent5 = new Intent(ctx,
                                cls_adm_sign.class);
                        ctx.startActivity(intent5);
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Adapter over the static arrays; it keeps the Activity to reach its layout inflater.
     */
    class SwitchAdapter extends BaseAdapter {

        Activity context;

        SwitchAdapter(Activity context) {

            this.context = context;

        }

        @Override
        public int getCount() {
            return MENU.length;
        }

        @Override
        public Object getItem(int position) {
            return MENU[position];
        }

        /**
         * Returns the title resource id rather than the position, so the id is stable per entry.
         */
        @Override
        public long getItemId(int position) {
            return MENU[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // Reuses a recycled row when given one and inflates a new one only when convertView is
            // null.
            if (row == null) {
                LayoutInflater li = context.getLayoutInflater();
                // Inflated with a null parent, so the item layout's root layout parameters are not
                // applied from a parent.
                row = li.inflate(
                        R.layout.frm_mst_menu_custom_list_item,
                        null);
            }

            // The same position indexes all three arrays, so row 1 gets the comm title, comm
            // description and comm icon.
            int menu_title = MENU[position];
            int menu_desc = DESC[position];
            int menu_picture = Imgid[position];
            TextView lblmenu = (TextView) row.findViewById(R.id.lbl_menu);
            TextView lblMenuDesc = (TextView) row
                    .findViewById(R.id.lbl_menu_desc);
            ImageView imgmenu = (ImageView) row.findViewById(R.id.img_menu);
            lblmenu.setText(menu_title);
            lblMenuDesc.setText(menu_desc);
            imgmenu.setImageResource(menu_picture);
            return row;
        }

    }

}
