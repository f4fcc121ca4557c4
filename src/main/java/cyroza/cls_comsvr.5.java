package cyroza;

import app.EchoPlusApp;

/**
 * Update routines that write the upload result of a transaction back to its
 * table: success and duplicate results move the status on, any other result
 * is stored as an error.
 */
public class cls_comsvr
{

    /**
     * This is the transaction number that every UPDATE matches on. It passes through sqlText
     * before it is embedded in the SQL.
     */
    public static String Gtxn_no;
    /**
     * This is the local status the row is expected to have. "P" and "C" are the only values tested
     * here, and some tables accept only "C".
     */
    public static String Gtxn_status;
    /**
     * This is the upload result that selects the branch. "True" means success, "Duplicate Record"
     * is treated as an accepted duplicate, and any other text is stored as the error description.
     */
    private static String result;
    /**
     * This is the last statement built. It keeps its previous text between calls because only the
     * P and C branches assign it.
     */
    private static String strSQL = null;

    /**
     * String.valueOf turns a null into the four letters "null" rather than throwing, and each
     * single quote is doubled so the value stays inside one SQL string literal. For example, a
     * txn_no of AB'12 becomes AB''12.
     */
    private static String sqlText(String value)
    {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * This writes the upload result to TBL_TXN_SMPL_ISSUED_HDR. A "P" row becomes "S" and a "C"
     * row becomes "X", and only a row still in that status is changed. It returns false if
     * anything throws, including a null result or status, which raise NullPointerException on
     * equals.
     */
    private static boolean Update_TBL_TXN_SMPL_ISSUED_HDR()
    {
        try
        {
            // The comparison is exact and case-sensitive, so "true" or "TRUE" falls through to the
            // error branch.
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    // Success clears the error columns, so a row that failed earlier and is resent
                    // loses its old error once it is accepted.
                    strSQL = "UPDATE TBL_TXN_SMPL_ISSUED_HDR "
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_SMPL_ISSUED_HDR "
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";;
                }
                // If the status is neither "P" nor "C", no new statement is built here, and
                // whatever strSQL already holds is what gets executed.
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                // A duplicate still moves the status on like a success, but it sets err_flag=1 and
                // stamps the date so the row stays marked.
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        // result is embedded without quote doubling here. In this branch it is
                        // always the literal text "Duplicate Record", which contains no quote.
                        strSQL = "UPDATE TBL_TXN_SMPL_ISSUED_HDR "
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";;
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_SMPL_ISSUED_HDR "
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";;
                    }
                    // The WHERE clause keeps the old status, so running this twice changes nothing
                    // the second time because the row is no longer "P" or "C".
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    // quotes in the error text are doubled so they stay inside the SQL literal
                    strSQL = "UPDATE TBL_TXN_SMPL_ISSUED_HDR "
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            // ClearVariables runs before the return on both paths, so callers must set the fields
            // again before each call.
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            // Any exception, whether from the database or a null field, is swallowed here. The
            // caller sees only false.
            ClearVariables();
            return false;
        }
    }

    /**
     * This follows the same result-to-status rules as TBL_TXN_SMPL_ISSUED_HDR, applied to
     * TBL_TXN_TRADE_RET_HDR.
     */
    private static boolean Update_TBL_TXN_TRADE_RET_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    // The table name runs straight into " SET", which starts with a space, so the
                    // SQL still has its separator.
                    strSQL = "UPDATE TBL_TXN_TRADE_RET_HDR"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_TRADE_RET_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";;

                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {

                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_TRADE_RET_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_TRADE_RET_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    // Quotes in the error text are doubled so they stay inside the SQL literal.
                    strSQL = "UPDATE TBL_TXN_TRADE_RET_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * This follows the same result-to-status rules, applied to TBL_TXN_DET_HDR.
     */
    private static boolean Update_TBL_TXN_DET_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_DET_HDR"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_DET_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_DET_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_DET_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_DET_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * This follows the same result-to-status rules, applied to TBL_TXN_COACH_HDR.
     */
    private static boolean Update_TBL_TXN_COACH_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_COACH_HDR"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_COACH_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_COACH_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_COACH_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_COACH_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * This follows the same result-to-status rules, applied to TBL_TXN_OOS_HDR.
     */
    private static boolean Update_TBL_TXN_OOS_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_OOS_HDR"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_OOS_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";

                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_OOS_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_OOS_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_OOS_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";

                    EchoPlusApp.getDBInstance().execSQL(strSQL);

                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }



    /**
     * This handles TBL_TXN_VANGR, which uses a column named status rather than txn_status. Only
     * "C" is handled here, and both success and duplicate move it to "S", not "X".
     */
    private static boolean Update_TBL_TXN_VANGR()
    {
        try
        {
            if (result.equals("True"))
            {
                // A "P" status builds no statement in this routine.
                if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_VANGR"
                            + " SET status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND status='C'";;
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("C"))
                    {
                        // On a duplicate the row still moves from "C" to "S", and the error
                        // columns record the duplicate.
                        strSQL = "UPDATE TBL_TXN_VANGR"
                                + " SET status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    // The error path ignores the status, so it marks the row whatever status it is
                    // in.
                    strSQL = "UPDATE TBL_TXN_VANGR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * This handles TBL_TXN_ENDDAY. Only "C" is handled, and it moves to "S" on success or
     * duplicate, the same as TBL_TXN_VANGR but through txn_status.
     */
    private static boolean Update_TBL_TXN_ENDDAY()
    {
        try
        {
            if (result.equals("True"))
            {
                // A "P" status builds no statement in this routine.
                if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_ENDDAY"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_ENDDAY"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";

                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_ENDDAY"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * This follows the same P-to-S and C-to-X rules as the header tables, applied to
     * TBL_TXN_ORD_HDR.
     */
    private static boolean Update_TBL_TXN_ORD_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_ORD_HDR"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_ORD_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_ORD_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_ORD_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_ORD_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * This follows the same P-to-S and C-to-X rules, applied to TBL_TXN_COLL_HDR.
     */
    private static boolean Update_TBL_TXN_COLL_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_COLL_HDR"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_COLL_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_COLL_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";

                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_COLL_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }

                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_COLL_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * This follows the same rules, applied to TBL_TXN_AR_FEEDBACK_DTL. It matches by txn_no alone,
     * so every detail line of the transaction that is in the expected status is updated together.
     */
    private static boolean Update_TBL_TXN_AR_FEEDBACK_DTL()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_DTL"
                            + " SET txn_status='S', err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_DTL"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_DTL"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_DTL"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_DTL"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * This follows the same rules, applied to TBL_TXN_AR_FEEDBACK_HDR.
     */
    private static boolean Update_TBL_TXN_AR_FEEDBACK_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_HDR"
                            + " SET txn_status='S', err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * This handles TBL_TXN_AR_COLLECTION_HDR, which carries a second status column, ar_status,
     * updated alongside txn_status.
     */
    private static boolean Update_TBL_TXN_AR_COLLECTION_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    // On success both txn_status and ar_status move together, to "S" from "P" or
                    // to "X" from "C".
                    strSQL = "UPDATE TBL_TXN_AR_COLLECTION_HDR"
                            + " SET txn_status='S', ar_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_AR_COLLECTION_HDR"
                            + " SET txn_status='X',ar_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        // A "P" duplicate moves both status columns to "S".
                        strSQL = "UPDATE TBL_TXN_AR_COLLECTION_HDR"
                                + " SET txn_status='S',ar_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        // A "C" duplicate sets txn_status to "X" but leaves ar_status as it is,
                        // unlike the success path above.
                        strSQL = "UPDATE TBL_TXN_AR_COLLECTION_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    // The error path touches neither status column, so both stay as they were for
                    // a later resend.
                    strSQL = "UPDATE TBL_TXN_AR_COLLECTION_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            // This mirrors the other routines: the shared fields are cleared and any exception is
            // reported only as false.
            ClearVariables();
            return false;
        }
    }

}
