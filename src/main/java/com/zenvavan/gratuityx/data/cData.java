package com.zenvavan.gratuityx.data;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.UUID;

/**
 * Wraps the app's SQLite database, which is seeded from a bundled asset file. Callers own every
 * Cursor returned and must close it.
 */
public class cData {

    private Context context;
    private SQLiteDatabase db;
    private SQLiteAssetHelper dbHelper;

    /**
     * SQL logging stays off unless this is set to true.
     */
    private boolean bDisplayLog = false;
    private String DATABASE_FILENAME = "gratuityx.db";
    private final String TAG = "gratuityx.cData";

    public cData(Context context) {
        this.context = context;
    }

    /**
     * The null checks allow close to be called before open, or twice.
     */
    public void close() {
        if (db != null)
            db.close();
        if (dbHelper != null)
            dbHelper.close();
    }

    /**
     * Must be called before any query, since db stays null until then. Returns this so
     * construction and opening can be chained.
     */
    public cData open() throws SQLException {
        if (bDisplayLog) Log.i(TAG, "Generating new database handler, please stand by...");
        dbHelper = new SQLiteAssetHelper(context, DATABASE_FILENAME, null, 1);

        db = dbHelper.getWritableDatabase();

        return this;
    }

    public boolean databaseTest() {
        boolean bAnswer = false;
        try {
            String strValue = "";
            Cursor cursor = db.rawQuery("SELECT SpreadsheetName FROM dbtest WHERE SpreadsheetID=1;", null);

            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    strValue = cursor.getString(0);
                }
                cursor.close();
            }
            // True only when the sentinel row exists and holds exactly this text. A missing row
            // leaves strValue as "" and gives false.
            bAnswer = strValue.equals("Scan to Spreadsheet");
        } catch (android.database.SQLException sqle) {
            Log.i("DATABASE", "#### databaseTest() SQL E " + sqle.getMessage());
            // Missing tables: restore the database from the bundled asset and reopen it
            if (sqle.getMessage().contains("no such table")) {
                dbHelper.close();
                dbHelper.copyDatabaseFromAssets();
                db = dbHelper.getWritableDatabase();
            }
        } catch (Exception exc) {
            Log.i("DATABASE", "#### databaseTest() EXPTN " + exc.getMessage());
        }
        return bAnswer;
    }

    // Execute SQL insert, update or delete
    public void execSQL(String strSQL) {
        try {
            if (bDisplayLog) Log.i("cDataEXEC", strSQL);

            // Exceptions reach the caller unchanged, since both catch blocks rethrow.
            SQLiteStatement stmt = db.compileStatement(strSQL);
            stmt.execute();
        } catch (android.database.SQLException sqle) {
            throw sqle;
        } catch (Exception exc) {
            throw exc;
        }
    }

    // Execute SQL insert, update or delete with bound arguments
    private void execSQL(String strSQL, Object[] bindArgs) {
        if (bDisplayLog) Log.i("cDataEXEC", strSQL);

        // Values are bound as parameters rather than spliced into the SQL text, so quotes in notes
        // or names cannot break the statement.
        db.execSQL(strSQL, bindArgs);
    }

    public void execSQL_NOUPLOAD(String strSQL) {
        try {
            if (bDisplayLog) Log.i("cDataEXEC", strSQL);

            SQLiteStatement stmt = db.compileStatement(strSQL);
            stmt.execute();

        } catch (android.database.SQLException sqle) {
            throw sqle;
        } catch (Exception exc) {
            throw exc;
        }
    }


    //region Commands Upload Code
    // ************************************************************************************
    // Commands Upload Code
    // ************************************************************************************
    public Cursor returncontentNextCommand() {
        Cursor NextCommand = null;

        try {
            // Picks the oldest pending command (cmdStatus 0) by cmdDate. With none pending, the
            // cursor is empty and moveToFirst leaves it unpositioned, so callers must check
            // getCount. An SQL error returns null.
            NextCommand = db.rawQuery("SELECT CmdID, statementSQL FROM commands_upload WHERE cmdStatus = 0 ORDER BY cmdDate LIMIT 1;", null);
            if (NextCommand != null) {
                NextCommand.moveToFirst();
            }
        } catch (android.database.SQLException sqle) {
            Log.e(TAG, sqle.toString());
        } catch (Exception exc) {
            Log.e(TAG, exc.toString());
        }
        return NextCommand;
    }

    public void updateCommand(String strCmdID, int intCmdStatus, String strServerResponse) {
        String strSQLInsert = "";
        strSQLInsert = "UPDATE commands_upload SET cmdStatus = ?, serverResponse = ? WHERE CmdID = ?;";

        // Bind order follows the placeholders: status, response, then the command id.
        execSQL(strSQLInsert, new Object[]{intCmdStatus, strServerResponse, strCmdID});

    }

    public void sendCOMMAND(String sCommand) {

    }

    //endregion

    //region QUALITY GRATUITY SPECIFIC QUERIES
    public String addTipEntry(int Amount, int TipPercent,int Split, int TipTotal, String Note) {
        // The key is generated here, so the caller gets it back without a rowid lookup.
        String strGUID = UUID.randomUUID().toString();

        String strSQLInsert = "INSERT INTO `gratuitylog` (`tipid`, `amount`, `tippercent`, `split`, `total`, `note`) VALUES ";
        strSQLInsert += "(?, ?, ?, ?, ?, ?); ";
        execSQL(strSQLInsert, new Object[]{strGUID, Amount, TipPercent, Split, TipTotal, Note});

        return strGUID;
    }
    //endregion

    //region PICKLIST SPECIFIC QUERIES
    // ************************************************************************************
    // PICKLIST SPECIFIC QUERIES
    // ************************************************************************************

    // Verify if the document was already uploaded
    public boolean wasUploaded(String DocumentID) {

        String SQL = "SELECT dateuploaded FROM document WHERE documentid = ?;";
        if (bDisplayLog) Log.i("SQL", SQL.toString());

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(DocumentID)});

        String strValue = "";

        // Set the string value if return cursor is greater than 0
        if (detailInformation != null) {
            if (detailInformation.getCount() != 0) {
                detailInformation.moveToFirst();
                strValue = detailInformation.getString(0);
            }
            detailInformation.close();
        }

        boolean bAnswer = false;
        // getString returns null for a NULL dateuploaded, so both null and "" mean not uploaded.
        // An unknown DocumentID also gives false.
        if (strValue != null) {
            if (!strValue.isEmpty()) {
                bAnswer = true;
            }
        }
        return bAnswer;
    }

    // JSON DOCUMENT EXPORT
    public Cursor jsonUploadDOCUMENT(String documentID) {

        StringBuilder sbSQL = new StringBuilder();
        sbSQL.append("SELECT ii.itemid AS `itemid`, ii.itemnumber AS `itemnumber`, ii.orderqty, ii.catalog, ii.description,");
        sbSQL.append(" ii.uom, ii.location, iidd.qty, iidd.lot,");
        sbSQL.append(" iidd.expiredate, datetime(iidd.entrydate, 'localtime') AS `scandate`, extrajson ");
        sbSQL.append("FROM document dd ");
        sbSQL.append("INNER JOIN items ii ON dd.documentid = ii.documentid ");
        sbSQL.append("INNER JOIN itemdetail iidd ON ii.itemid = iidd.itemid ");
        // Only detail rows not yet uploaded are exported. The inner joins drop items that have no
        // detail rows at all, and scandate is converted to device local time.
        sbSQL.append("WHERE iidd.dateuploaded IS NULL AND dd.documentid = ?;");

        String SQL = sbSQL.toString();

        if (bDisplayLog) Log.i("jsonUploadDOCUMENT SQL", SQL);

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(documentID)});

        // Move to the first row
        if (detailInformation != null)
            detailInformation.moveToFirst();

        return detailInformation;
    }

    // Deleting itemDetail
    public void deleteItemDetail(String DetailID) {
        String SQL = "DELETE FROM `itemdetail` WHERE `detailid` = ?;";

        execSQL(SQL, new Object[]{DetailID});
    }

    // Saving itemDetail
    public String saveItemDetail(String ItemID, String QTY, String Lot, String ExpireDate, String DetailID) {

        StringBuilder SQLInsert = new StringBuilder();

        // An empty DetailID inserts a new row and any other value updates it. A null DetailID
        // fails "".equals and so takes the UPDATE path, which matches no row.
        if ("".equals(DetailID)) {
            // INSERT
            SQLInsert.append("INSERT INTO `itemdetail` (`itemid`, `qty`, `lot`, `expiredate`) VALUES ");
            SQLInsert.append("(");
            SQLInsert.append("?");
            SQLInsert.append(", ");
            SQLInsert.append("?");
            SQLInsert.append(", ");
            SQLInsert.append("?");
            SQLInsert.append(", ");
            SQLInsert.append("?");
            SQLInsert.append("); ");
            execSQL(SQLInsert.toString(), new Object[]{ItemID, QTY, Lot, ExpireDate});

            // Getting the new InsertID
            Cursor cursor = db.rawQuery("SELECT last_insert_rowid();", null);
            String strValue;

            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    strValue = cursor.getString(0);
                    cursor.close();
                    DetailID = strValue;
                }
            }

        } else {
            // UPDATE
            SQLInsert.append("UPDATE `itemdetail` SET ");
            SQLInsert.append("`itemid` = ?");
            SQLInsert.append(", `qty` = ?");
            SQLInsert.append(", `lot` = ?");
            SQLInsert.append(", `expiredate` = ?");
            SQLInsert.append(" WHERE `detailid` = ?");
            SQLInsert.append(";");
            execSQL(SQLInsert.toString(), new Object[]{ItemID, QTY, Lot, ExpireDate, DetailID});
        }

        return DetailID;
    }

    // Finding the matching itemid
    public String findItem(String itemSearchValue, String DocumentID) {
        String strValue = "";
        // Only the search value is upper-cased. The comparison uses the columns' own collation, so
        // it matches only stored values that compare equal to the upper-case form. A null search
        // value throws here.
        itemSearchValue = itemSearchValue.toUpperCase();
        String SQL = "SELECT itemID FROM ITEMS WHERE (itemnumber = ? OR `catalog` = ?) AND documentid = ?;";

        // Returns the first matching itemID for this document, or "" when none matches.
        Cursor cursor = db.rawQuery(SQL, new String[]{itemSearchValue, itemSearchValue, String.valueOf(DocumentID)});
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                strValue = cursor.getString(0);
            }
            cursor.close();
        }
        return strValue;
    }

    // Reset database
    public void resetDatabase() {

        // Children are deleted before parents: commands, then itemdetail, then items, then
        // document. No transaction wraps the steps, so a failure part way leaves the earlier
        // tables already emptied.
        String SQLDelete = "DELETE FROM commands_upload;";
        execSQL_NOUPLOAD(SQLDelete);

        SQLDelete = "DELETE FROM itemdetail;";
        execSQL_NOUPLOAD(SQLDelete);

        SQLDelete = "DELETE FROM items;";
        execSQL_NOUPLOAD(SQLDelete);

        SQLDelete = "DELETE FROM document;";
        execSQL_NOUPLOAD(SQLDelete);
    }

    // Adding record to document table
    public String addDocument(int DocumentType, String DocumentName, String DeviceUser, String Delivery, String PickListID) {

        String strGUID = UUID.randomUUID().toString();

        String SQLInsert = "INSERT INTO `document` (`documentid`, `type`, `documentname`, `deviceuser`, `picklistid`, `delivery`) VALUES ";
        SQLInsert += "(?, ?, ?, ?, ?, ?); ";
        // The bind values follow the column list, so PickListID comes before Delivery even though
        // the parameters are in the other order.
        execSQL(SQLInsert, new Object[]{strGUID, DocumentType, DocumentName, DeviceUser, PickListID, Delivery});

        return strGUID;
    }

    // ADDING ITEM TO DOCUMENT
    public String addItem(String ItemID, String ItemNumber, String OrderQTY, String Catalog, String Description, String UOM, String Location, String JSON, String DocumentID) {
        String SQLInsert = "";

        SQLInsert = "INSERT INTO `items` (`documentid`, `itemid`, `itemnumber`, `orderqty`, `catalog`, `uom`, `location`, `description`, `extrajson`) VALUES ";
        SQLInsert += "(?, ?, ?, ?, ?, ?, ";
        SQLInsert += "?, ?, ?); ";

        execSQL(SQLInsert, new Object[]{DocumentID, ItemID, ItemNumber, OrderQTY, Catalog, UOM, Location, Description, JSON});

        // Getting the new row id
        Cursor cursor = db.rawQuery("SELECT last_insert_rowid();", null);
        String strValue = "";

        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                strValue = cursor.getString(0);
                cursor.close();
            }
        }
        return strValue;
    }

    // Verify if a document with this name or picklist id already exists
    public String documentExists(String DocumentName) {

        // COLLATE NOCASE attaches to the picklistid comparison only, so a picklist id matches in
        // any letter case while documentname must match exactly. The first matching documentid is
        // returned, or "" when nothing matches.
        String SQL = "SELECT documentid FROM document WHERE documentname = ? OR picklistid = ?  COLLATE NOCASE;";
        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(DocumentName), String.valueOf(DocumentName)});

        String strValue = "";

        // Set the string value if return cursor is greater than 0
        if (detailInformation != null) {
            if (detailInformation.getCount() != 0) {
                detailInformation.moveToFirst();
                strValue = detailInformation.getString(0);
            }
            detailInformation.close();
        }
        return strValue;
    }

    // Import Document Type (1 = PO, otherwise PICKLIST)
    public int documenttype(String DocumentID) {
        String SQL = "SELECT `type` FROM document WHERE documentid = ?;";
        String strValue = "0";

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(DocumentID)});

        // Set the string value if return cursor is greater than 0
        if (detailInformation != null) {
            if (detailInformation.getCount() != 0) {
                detailInformation.moveToFirst();
                strValue = detailInformation.getString(0);
            }
            detailInformation.close();
        }
        // A missing document keeps the "0" default. A NULL type makes getString return null, and
        // parseInt then throws NumberFormatException.
        return Integer.parseInt(strValue);
    }

    // Import Document Picklist ID
    public String documentpicklistid(String DocumentID) {
        String SQL = "SELECT picklistid FROM document WHERE documentid = ?;";
        String strValue = "";

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(DocumentID)});

        // Set the string value if return cursor is greater than 0
        if (detailInformation != null) {
            if (detailInformation.getCount() != 0) {
                detailInformation.moveToFirst();
                strValue = detailInformation.getString(0);
            }
            detailInformation.close();
        }
        return strValue;
    }

    // Import Document Device User
    public String documentdeviceuser(String DocumentID) {
        String SQL = "SELECT deviceuser FROM document WHERE documentid = ?;";
        String strValue = "";

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(DocumentID)});

        // Set the string value if return cursor is greater than 0
        if (detailInformation != null) {
            if (detailInformation.getCount() != 0) {
                detailInformation.moveToFirst();
                strValue = detailInformation.getString(0);
            }
            detailInformation.close();
        }
        return strValue;
    }

    // Getting Document Name based on IMPORTID
    public String documentname(String DocumentID) {
        String SQL = "SELECT documentname FROM document WHERE documentid = ?;";
        String strValue = "";

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(DocumentID)});

        // Set the string value if return cursor is greater than 0
        if (detailInformation != null) {
            if (detailInformation.getCount() != 0) {
                detailInformation.moveToFirst();
                strValue = detailInformation.getString(0);
            }
            detailInformation.close();
        }
        return strValue;
    }

    // Getting Delivery Name based on IMPORTID
    public String delivery(String DocumentID) {
        String SQL = "SELECT delivery FROM document WHERE documentid = ?;";
        String strValue = "";

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(DocumentID)});

        // Set the string value if return cursor is greater than 0
        if (detailInformation != null) {
            if (detailInformation.getCount() != 0) {
                detailInformation.moveToFirst();
                strValue = detailInformation.getString(0);
            }
            detailInformation.close();
        }
        return strValue;
    }

    // Getting PICKLIST name based on IMPORTID
    public String picklistid(String DocumentID) {
        String SQL = "SELECT picklistid FROM document WHERE documentid = ?;";
        String strValue = "";

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(DocumentID)});

        // Set the string value if return cursor is greater than 0
        if (detailInformation != null) {
            if (detailInformation.getCount() != 0) {
                detailInformation.moveToFirst();
                strValue = detailInformation.getString(0);
            }
            detailInformation.close();
        }
        return strValue;
    }

    public Cursor documentExport(String DocumentID) {

        StringBuilder sbSQL = new StringBuilder();
        sbSQL.append("SELECT * ");
        // The LEFT OUTER JOIN keeps items with no detail rows, with their itemdetail columns null.
        // SELECT * repeats column names shared between the tables.
        sbSQL.append("FROM document INNER JOIN items ON document.documentid= items.documentid LEFT OUTER JOIN itemdetail ON items.itemid = itemdetail.itemid ");
        sbSQL.append("WHERE document.documentid = ?;");

        String SQL = sbSQL.toString();

        if (bDisplayLog) Log.i("SQL", SQL);

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(DocumentID)});

        // Move to the first row
        if (detailInformation != null)
            detailInformation.moveToFirst();

        return detailInformation;

    }

    // create the column header for document
    public Cursor doucmentItemsColumns() {
        // These column names match the aliases in documentItems, so this header row and the data
        // rows can share one layout.
        String[] columns = new String[]{"_id", "location", "itemnumber", "catalog", "orderqty", "uom", "qty", "description"};

        MatrixCursor matrixItemCursor = new MatrixCursor(columns);
        String[] temp = new String[8];
        temp[0] = "0";  // we need an _id field, since we are using a matrixCursor.  OK to leave it 0, since we are not using for lookup.
        temp[1] = "Location";
        temp[2] = "Item Number";
        temp[3] = "Catalog";
        temp[4] = "Order QTY";
        temp[5] = "UOM";
        temp[6] = "QTY";
        temp[7] = "Description";

        matrixItemCursor.addRow(temp);

        matrixItemCursor.moveToFirst();

        return matrixItemCursor;
    }

    // Getting document of items into cursor based on IMPORTID
    public Cursor documentItems(String DocumentID) {

        StringBuilder sbSQL = new StringBuilder();
        // IFNULL turns the NULL sum of an item with no detail rows into 0. _id is the itemid, as
        // cursor adapters require.
        sbSQL.append("SELECT items.itemid as `_id`, `location`, `itemnumber`, `catalog`, `orderqty`, `uom`, IFNULL(sum(itemdetail.qty), 0) as `qty`, `description` ");
        sbSQL.append("FROM items LEFT OUTER JOIN itemdetail ON items.itemid = itemdetail.itemid ");
        sbSQL.append("WHERE documentid = ?");
        sbSQL.append(" GROUP BY items.itemid ORDER BY `location`, `itemnumber`;");

        String SQL = sbSQL.toString();

        if (bDisplayLog) Log.i("SQL", SQL);

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(DocumentID)});

        // Move to the first row
        if (detailInformation != null)
            detailInformation.moveToFirst();

        return detailInformation;
    }

    // Getting SUM qty based on itemdetail
    public String detailSUMQTY(String itemID) {
        String SQL = "SELECT SUM(qty) FROM itemdetail WHERE itemid = ?;";
        String strValue = "";

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(itemID)});

        // Set the string value if return cursor is greater than 0
        if (detailInformation != null) {
            if (detailInformation.getCount() != 0) {
                detailInformation.moveToFirst();
                strValue = detailInformation.getString(0);
                detailInformation.close();
            }
        }

        // Return a blank string returns '0' qty
        if (strValue == null || strValue.isEmpty()) {
            strValue = "0";
        }
        return strValue;
    }

    // Getting remaining qty based on itemdetail reference
    public String detailREMAINQTY(String itemID) {
        // The inner join yields no row for an item with no detail rows, so the result is "" rather
        // than orderqty. For example, orderqty 10 with details of 3 and 4 gives "3". Over-scanning
        // gives a negative value.
        String SQL = "SELECT orderqty-SUM(itemdetail.qty) AS `remain`  FROM items INNER JOIN itemdetail ON items.itemid = itemdetail.itemid WHERE items.itemid = ? GROUP BY orderqty;";
        String strValue = "";

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(itemID)});

        // Set the string value if return cursor is greater than 0
        if (detailInformation != null) {
            if (detailInformation.getCount() != 0) {
                detailInformation.moveToFirst();
                strValue = detailInformation.getString(0);
            }
            detailInformation.close();
        }
        return strValue;
    }

    // Getting about information from items of cursor
    public Cursor itemInformation(String itemID) {

        StringBuilder sbSQL = new StringBuilder();
        // qty here is the items column itself, not the sum of the itemdetail rows that
        // documentItems reports.
        sbSQL.append("SELECT `itemid`, `itemnumber`, `catalog`, `orderqty`, `uom`, `qty`, `description`, `location` FROM items WHERE itemid = ?");
        sbSQL.append(";");

        String SQL = sbSQL.toString();
        if (bDisplayLog) Log.i("SQL", SQL);

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(itemID)});

        // Move to the first row
        if (detailInformation != null)
            detailInformation.moveToFirst();

        return detailInformation;
    }

    // Getting a not yet uploaded itemdetail row
    public Cursor getItemDetail(String DetailID) {

        StringBuilder sbSQL = new StringBuilder();
        sbSQL.append("SELECT `detailid` as _id, `qty`, `lot`, `expiredate` FROM itemdetail WHERE detailid = ?");
        // Uploaded detail rows are excluded, so asking for one returns an empty cursor.
        sbSQL.append(" AND dateuploaded IS NULL ORDER BY entrydate DESC;");
        String SQL = sbSQL.toString();
        if (bDisplayLog) Log.i("SQL", SQL);

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(DetailID)});

        // Move to the first row
        if (detailInformation != null)
            detailInformation.moveToFirst();

        return detailInformation;
    }

    // create the column header for item detail
    public Cursor itemDetailColumns() {
        String[] columns = new String[]{"_id", "qty", "lot", "expiredate"};

        MatrixCursor matrixDetailCursor = new MatrixCursor(columns);
        String[] temp = new String[4];
        temp[0] = "0";  // we need an _id field, since we are using a matrixCursor.  OK to leave it 0, since we are not using for lookup.
        temp[1] = "QTY";
        temp[2] = "Lot";
        temp[3] = "Expire Date";

        matrixDetailCursor.addRow(temp);

        matrixDetailCursor.moveToFirst();

        return matrixDetailCursor;
    }

    // Getting the itemdetail rows of an item
    public Cursor itemDetail(String itemID) {

        StringBuilder sbSQL = new StringBuilder();
        // Newest entries come first.
        sbSQL.append("SELECT `detailid` as _id, `qty`, `lot`, `expiredate` FROM itemdetail WHERE itemid = ?");
        sbSQL.append(" ORDER BY entrydate DESC;");

        String SQL = sbSQL.toString();
        if (bDisplayLog) Log.i("SQL", SQL);

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, new String[]{String.valueOf(itemID)});

        // Move to the first row
        if (detailInformation != null)
            detailInformation.moveToFirst();

        return detailInformation;
    }

    // create the column header
    public Cursor openDocumentsColumns() {
        // The column names match the aliases in openDocuments, so header and rows line up.
        String[] columns = new String[]{"_id", "documentname", "doctype", "Item Count", "dateuploaded"};

        MatrixCursor matrixHeaderCursor = new MatrixCursor(columns);
        String[] temp = new String[5];
        temp[0] = "0";  // we need an _id field, since we are using a matrixCursor.  OK to leave it 0, since we are not using for lookup.
        temp[1] = "Document Name";
        temp[2] = "Type";
        temp[3] = "Item Count";
        temp[4] = "Uploaded Date";

        matrixHeaderCursor.addRow(temp);

        matrixHeaderCursor.moveToFirst();

        return matrixHeaderCursor;
    }

    // Getting the list of documents with their item count
    public Cursor openDocuments() {

        StringBuilder sbSQL = new StringBuilder();
        // Uploaded documents are shown with a check mark before the name. Type 1 shows as PO and
        // every other value as PICKLIST.
        sbSQL.append("SELECT document.documentid as _id, CASE WHEN dateuploaded IS NULL THEN documentname ELSE '✔ ' || documentname END AS `documentname`, ");
        sbSQL.append("(CASE WHEN `type` == 1 THEN 'PO' ELSE 'PICKLIST' END) as `doctype`");
        sbSQL.append(", count(items.itemid) as `Item Count`, dateuploaded ");
        // The inner join hides documents that have no items, and Item Count counts item rows, not
        // scanned quantities.
        sbSQL.append("FROM document INNER JOIN items ON document.documentid = items.documentid ");
        sbSQL.append("GROUP BY document.documentid, documentname, `type`;");

        String SQL = sbSQL.toString();
        if (bDisplayLog) Log.i("SQL", SQL);

        // Load detailInformation from Query
        Cursor detailInformation = db.rawQuery(SQL, null);

        // Move to the first row
        if (detailInformation != null)
            detailInformation.moveToFirst();

        return detailInformation;
    }

    // Updating document upload date and settings
    public void updateDocumentExported(String DocumentID) {

        // Both tables get the same CURRENT_TIMESTAMP, which is UTC. The two updates are not in one
        // transaction.
        execSQL("UPDATE document SET dateuploaded = CURRENT_TIMESTAMP WHERE documentid = ?;", new Object[]{DocumentID});
        execSQL("UPDATE itemdetail SET dateuploaded = CURRENT_TIMESTAMP WHERE itemid IN (SELECT itemid FROM items WHERE documentid = ?);", new Object[]{DocumentID});

    }

    // Sending to RecycleBin
    public void sentToRecycleBinDocument() {

        // Deletes rows outright, detail rows first, then items, then documents, so no detail is
        // left pointing at a removed item. Only documents with a dateuploaded value are touched.
        execSQL("DELETE FROM itemdetail WHERE itemid IN (Select itemid FROM items INNER JOIN document ON items.documentid = document.documentid WHERE document.dateuploaded IS NOT NULL);");
        execSQL("DELETE FROM items WHERE documentid IN (SELECT documentid FROM document WHERE dateuploaded IS NOT NULL);");
        execSQL("DELETE FROM document WHERE dateuploaded IS NOT NULL;");

    }

    // Sending to RecycleBin
    public void sentToRecycleBinDocument(String docID) {

        // Removes this document and all its rows whether or not it was uploaded. Children go
        // first, as in the overload above.
        execSQL("DELETE FROM itemdetail WHERE itemid IN (Select itemid FROM items WHERE items.documentid = ?);", new Object[]{docID});
        execSQL("DELETE FROM items WHERE documentID = ?;", new Object[]{docID});
        execSQL("DELETE FROM document WHERE documentID = ?;", new Object[]{docID});

    }

    // ************************************************************************************
    // End PICKLIST SPECIFIC QUERIES
    // ************************************************************************************
    //endregion
}
