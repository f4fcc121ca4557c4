/*
 * Copies the app's database and config file into timestamped backups on external storage and
 * restores the newest backup of each. startBackup sets the mode, which checkExistandCopy puts into
 * the new file name and checkTime uses to find same-mode backups to replace, or to skip the copy
 * within 30 minutes. startRecovery and datetimeMessage scan the folder the same way, keep up to
 * two names per type, and pick the later one by comparing date plus time as a number.
 * proceedRecovery then copies that backup over the live file, telling database backups from config
 * backups by the text "FFMS_AND" in the path.
 */
package ralnoria;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import beldetix.cls_variable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Locale;

public class cls_backup {

    /**
     * The database and config are the app's own files (cls_variable); backups go to SFA_BACKUP at
     * the root of external storage with the name pattern TYPE_MODE_DATE_TIME.
     */
    private static final String strDBPath = cls_variable.DB_PATH;
    private static final String strConfigPath = cls_variable.CONFIG_PATH;
    private static final String strBackupPath = Environment.getExternalStorageDirectory() + "/SFA_BACKUP";
    private static final String strDBName = cls_variable.DB_NAME;
    /**
     * Any ".xml" in CONFIG_NAME is removed and one is appended, so the config type used as a
     * backup prefix contains exactly one ".xml".
     */
    private static final String strConfigName = cls_variable.CONFIG_NAME.replace(".xml", "") + ".xml";

    /**
     * Set only by startBackup and read while building and matching backup names, so pruning only
     * considers files whose names contain the current mode.
     */
    private String strMode = "";
    private void setStrMode(String strMode) { this.strMode = strMode; }
    private String getStrMode() { return strMode; }

    public Boolean startBackup(String strMode, Context context) {
        setStrMode(strMode);
        // Each file is copied independently, so a missing database does not stop the config
        // backup; a Success toast is shown per copied file, and the method itself returns false on
        // every path.
        if (checkFolder(strBackupPath)) {
            if (checkExistandCopy(strDBPath, strDBName)) Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
            if (checkExistandCopy(strConfigPath, strConfigName)) Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public Boolean startRecovery() {
        File f = new File(strBackupPath);
        Boolean blnDB = false;
        Boolean blnConfig = false;
        try {
            // checkFolder creates the folder when it is missing, so a first run finds it empty and
            // restores nothing.
            if (checkFolder(strBackupPath)) {

                String[] strDB = {"", ""};
                String[] strConfig = {"", ""};
                Calendar cal = Calendar.getInstance();

                String s = String.valueOf(cal.get(Calendar.YEAR)) + String.valueOf(cal.get(Calendar.MONTH)+1) + String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                String s1 = String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + String.valueOf(cal.get(Calendar.MINUTE));

                String children[] = f.list();
                // list() returns null if the folder cannot be read, in which case nothing is
                // recovered.
                if (children != null && children.length > 0) {
                    // The first match for a type goes into slot 0 and each later match overwrites
                    // slot 1, so with three database backups only the first and the last listed
                    // are compared.
                    for (int i = 0; i < children.length; i++) {
                        if (children[i].contains(cls_variable.DB_NAME)) {
                            if( strDB[0].length() > 0) {
                                strDB[1] = children[i];
                            } else {
                                strDB[0] = children[i];
                            }
                        }
                        if (children[i].contains(cls_variable.CONFIG_NAME)) {
                            if( strConfig[0].length() > 0) {
                                strConfig[1] = children[i];
                            } else {
                                strConfig[0] = children[i];
                            }
                        }
                    }
                    if(strDB[1].length() > 0) {
                        // Database names hold date and time at split indexes 3 and 4; joined they
                        // read date then HHmm, so date D at 0905 and at 1430 give D0905 < D1430
                        // and the 14:30 copy wins.
                        String[] strNamePartDB1 = strDB[0].split("_");
                        String[] strNamePartDB2 = strDB[1].split("_");
                        // Month, day and hour are padded to two digits, so both names have the
                        // same digit layout and the numeric comparison orders them by date and time.
                        String str1 = strNamePartDB1[3] + strNamePartDB1[4];
                        String str2 = strNamePartDB2[3] + strNamePartDB2[4];
                        Double db1 = Double.valueOf(str1);
                        Double db2 = Double.valueOf(str2);

                        // On a tie, slot 1 is restored.
                        if(db1 > db2) {
                            blnDB = proceedRecovery(strDB, 0);
                        } else {
                            blnDB = proceedRecovery(strDB, 1);
                        }
                    } else {
                        // With one match slot 0 is used; with none, slot 0 is empty, the path
                        // names the backup folder itself, opening it fails and proceedRecovery
                        // returns false.
                        blnDB = proceedRecovery(strDB, 0);
                    }

                    if(strConfig[1].length() > 0) {
                        String[] strNamePartConfig1 = strConfig[0].split("_");
                        String[] strNamePartConfig2 = strConfig[1].split("_");
                        String str1 = strNamePartConfig1[2] + strNamePartConfig1[3];
                        String str2 = strNamePartConfig2[2] + strNamePartConfig2[3];
                        // The config time part still carries the ".xml" extension, which is
                        // stripped before parsing.
                        Double db1 = Double.valueOf(str1.replace(".xml", ""));
                        Double db2 = Double.valueOf(str2.replace(".xml", ""));

                        if(db1 > db2) {
                            blnConfig = proceedRecovery(strConfig, 0);
                        } else {
                            blnConfig = proceedRecovery(strConfig, 1);
                        }
                    } else {
                        blnConfig = proceedRecovery(strConfig, 0);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // True only when both the database and the config were restored.
        return blnDB && blnConfig;
    }

    /**
     * Returns true whether or not mkdirs succeeds; false only when checking or creating the folder
     * throws.
     */
    private Boolean checkFolder(String strFolder) {
        try {
            File f = new File(strFolder);
            if (!f.exists()) {
                f.mkdirs();
                return true;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private Boolean checkExistandCopy(String strFile, String strType) {
        try {
            Calendar cal = Calendar.getInstance();

            String strMins = String.valueOf(cal.get(Calendar.MINUTE));
            // Hours and minutes are padded to two digits, so 9:05 gives time "0905".
            if (strMins.length() == 1)
                strMins = "0" + strMins;

            // Locale.US keeps the digits ASCII whatever the device locale, so the name parts parse
            // back with Integer.valueOf and Double.valueOf.
            String strDate = String.valueOf(cal.get(Calendar.YEAR)) + String.format(Locale.US, "%02d%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            String strTime = String.format(Locale.US, "%02d", cal.get(Calendar.HOUR_OF_DAY)) + strMins;
            // For the config, the type already ends in ".xml" from strConfigName, and a second
            // ".xml" is appended when the output is opened below.
            String strOutput = strBackupPath + "/" + strType + "_" + getStrMode() + "_" + strDate + "_" + strTime;

            File f = new File(strFile);
            if(f.exists()) {
               // checkTime may delete older backups of this type and mode before the new copy is
               // written; when it returns false nothing is copied.
               if(checkTime(strFile, strType)) {
                    FileChannel inChannel = new FileInputStream(strFile).getChannel();
                    FileChannel outChannel;
                    try {
                        if (strType.contains(cls_variable.CONFIG_NAME)) {
                            outChannel = new FileOutputStream(strOutput + ".xml").getChannel();
                        } else {
                            outChannel = new FileOutputStream(strOutput).getChannel();
                        }
                    } catch (IOException e) {
                        inChannel.close();
                        throw e;
                    }

                    try {
                        // The whole source is copied from offset 0 in a single transferTo call,
                        // and the finally block closes both channels even if the copy throws.
                        inChannel.transferTo(0, inChannel.size(), outChannel);
                    } finally {
                        if (inChannel != null) inChannel.close();
                        if (outChannel != null) outChannel.close();
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Returns false to skip the copy when a same-mode backup for today is less than 30 minutes
     * old; otherwise deletes older or stale matches and returns true. Each matching file
     * overwrites the flag, so the last one listed decides.
     */
    private Boolean checkTime(String strFile, String strType) {
        Boolean blnExist = true;
        File f = new File(strBackupPath);

        Calendar cal = Calendar.getInstance();
        // date and time padded the same way as in the backup file names
        String strMins = String.valueOf(cal.get(Calendar.MINUTE));
        if (strMins.length() == 1)
            strMins = "0" + strMins;
        String strDate = String.valueOf(cal.get(Calendar.YEAR)) + String.format(Locale.US, "%02d%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        String strTime = String.format(Locale.US, "%02d", cal.get(Calendar.HOUR_OF_DAY)) + strMins;

        String children[] = f.list();
        if (children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                // Matching is by substring, so a file counts when its name contains both the type
                // and the mode anywhere.
                if(children[i].contains(strType) && children[i].contains(getStrMode())) {
                    String strExactPath = strBackupPath + "/" + children[i];
                    File fi = new File(strExactPath);
                    String[] strNamePart = fi.getName().split("_");

                    // Names whose type contains "FFMS_AND" hold date and time at indexes 3 and 4;
                    // other names hold them at 2 and 3, with ".xml" still on the time.
                    if (strType.contains("FFMS_AND")) {
                        if(strNamePart[3].equals(strDate)) {
                            if(strNamePart[4].equals(strTime)) {
                                // A backup from this same minute blocks the new copy.
                                blnExist = false;
                            } else {
                                // HHmm values are converted to minutes of the day before the gap
                                // is measured.
                                if(toMinutes(Integer.valueOf(strTime)) >= (toMinutes(Integer.valueOf(strNamePart[4])) + 30)) {
                                    fi.delete();
                                    blnExist = true;
                                } else {
                                    blnExist = false;
                                }
                            }
                        } else {
                            // Backups of this type and mode from any other day are always deleted.
                            fi.delete();
                            blnExist = true;
                        }
                    } else {
                        if(strNamePart[2].equals(strDate)) {
                            if(strNamePart[3].equals(strTime)) {
                                blnExist = false;
                            } else {
                                if(toMinutes(Integer.valueOf(strTime)) >= (toMinutes(Integer.valueOf(strNamePart[3].replace(".xml", ""))) + 30)) {
                                    fi.delete();
                                    blnExist = true;
                                } else {
                                    blnExist = false;
                                }
                            }
                        } else {
                            fi.delete();
                            blnExist = true;
                        }
                    }
                }
            }
        } else {
            // An empty folder leaves nothing to compare, so the copy proceeds.
            blnExist = true;
        }
        return blnExist;
    }

    /**
     * Splits an HHmm integer into hours and minutes, e.g. 1430 gives 14 * 60 + 30 = 870 minutes of
     * the day.
     */
    private int toMinutes(int intHHmm) {
        return (intHHmm / 100) * 60 + intHHmm % 100;
    }

    /**
     * Overwrites the live database or config file with the backup at strCollection[intMode]; the
     * target is the database when the backup path contains "FFMS_AND". Opening the destination
     * with FileOutputStream truncates it, and the finally block closes both channels even if the
     * copy throws. I/O failures are printed and turn into false.
     */
    private Boolean proceedRecovery(String[] strCollection, Integer intMode) {
        String strExactPath = strBackupPath + "/" + strCollection[intMode];
        try {
            FileChannel inChannel = new FileInputStream(strExactPath).getChannel();
            FileChannel outChannel;
            if (strExactPath.contains("FFMS_AND")) {
                outChannel = new FileOutputStream(strDBPath).getChannel();
            } else {
                outChannel = new FileOutputStream(strConfigPath).getChannel();
            }
            try {
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                if (inChannel != null) inChannel.close();
                if (outChannel != null) outChannel.close();
            }
            return true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a "Date: ... Time:..." text for the newest backup using the same two-slot scan and
     * numeric comparison as startRecovery. The config block runs after the database block and
     * always reassigns message, so the text shows the config backup's date and time. An empty
     * folder gives an empty string. Any exception, such as a missing config backup leaving the
     * split name without index 2, gives the fixed fallback text.
     */
    public String datetimeMessage() {
        String message = "";
        try {
            File f = new File(strBackupPath);
            if(checkFolder(strBackupPath)) {
                String[] strDB = {"", ""};
                String[] strConfig = {"", ""};
                Calendar cal = Calendar.getInstance();

                String children[] = f.list();
                if (children.length > 0) {
                    for (int i = 0; i < children.length; i++) {
                        if (children[i].contains(cls_variable.DB_NAME)) {
                            if(strDB[0].length() > 0) {
                                strDB[1] = children[i];
                            } else {
                                strDB[0] = children[i];
                            }
                        }
                        if (children[i].contains(cls_variable.CONFIG_NAME)) {
                            if(strConfig[0].length() > 0) {
                                strConfig[1] = children[i];
                            } else {
                                strConfig[0] = children[i];
                            }
                        }
                    }
                    if(strDB[1].length() > 0) {
                        String[] strNamePartDB1 = strDB[0].split("_");
                        String[] strNamePartDB2 = strDB[1].split("_");
                        String str1 = strNamePartDB1[3] + strNamePartDB1[4];
                        String str2 = strNamePartDB2[3] + strNamePartDB2[4];
                        Double db1 = Double.valueOf(str1);
                        Double db2 = Double.valueOf(str2);

                        if(db1 > db2) {
                            message = "Date: " + strNamePartDB1[3] + " Time:" + strNamePartDB1[4] ;
                        } else {
                            message = "Date: " + strNamePartDB2[3] + " Time:" + strNamePartDB2[4] ;
                        }
                    } else {
                        String[] strNamePartDB1 = strDB[0].split("_");
                        message = "Date: " + strNamePartDB1[3] + " Time:" + strNamePartDB1[4] ;
                    }
                    if(strConfig[1].length() > 0) {
                        String[] strNamePartConfig1 = strConfig[0].split("_");
                        String[] strNamePartConfig2 = strConfig[1].split("_");
                        String str1 = strNamePartConfig1[2] + strNamePartConfig1[3];
                        String str2 = strNamePartConfig2[2] + strNamePartConfig2[3];
                        Double db1 = Double.valueOf(str1.replace(".xml", ""));
                        Double db2 = Double.valueOf(str2.replace(".xml", ""));

                        if(db1 > db2) {
                            message = "Date: " + strNamePartConfig1[2] + " Time:" + strNamePartConfig1[3].replace(".xml", "");
                        } else {
                            message = "Date: " + strNamePartConfig2[2] + " Time:" + strNamePartConfig2[3].replace(".xml", "");
                        }
                    } else {
                        String[] strNamePartConfig1 = strConfig[0].split("_");
                        message = "Date: " + strNamePartConfig1[2] + " Time:" + strNamePartConfig1[3].replace(".xml", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = "Date: 1999/01/01 Time 00:00:00";
        }
        return message;
    }

}
