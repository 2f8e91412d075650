/*
 * Stores the app's cart and its saved addresses in a local SQLite database through
 * SQLiteOpenHelper. A cart row holds the item id in the item_name column and a packed string in
 * item_price. addContact merges a repeat item by adding quantities: it reads existing rows with
 * getAllContacts and rewrites the matched row through updateContact. Address rows map one column
 * to each AddressModel field. Raising DATABASE_VERSION makes onUpgrade drop and recreate both
 * tables, so all stored cart rows and addresses are lost.
 */
package com.welravio.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welravio.model.AddressModel;
import com.welravio.model.ProductList;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this value makes onUpgrade run on existing installs, which deletes all cart and
     * address data.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "FirstPharmacy1";
    private static final String TABLE_CONTACTS = "addintoCart";
    /**
     * Despite the constant's name, addContact writes the item id into this column, and
     * getAllContacts reads it back as the item id.
     */
    private static final String KEY_Item_Name = "item_name";
    private static final String KEY_Item_price = "item_price";
    /**
     * The autoincrement row id is the key that updateContact matches on.
     */
    private static final String KEY_ID = "id";

    //for address
    private static final String TABLE_ADDRESS = "address";
    private static final String KEY_ADD_ID = "id";
    private static final String KEY_fullname = "fullname";
    private static final String KEY_City = "City";
    private static final String KEY_State = "State";
    private static final String KEY_Country = "Country";
    private static final String KEY_address = "address";
    private static final String KEY_pincode = "pincode";
    /**
     * Declared as BOOLEAN, but SQLite stores it as an integer, so it is read back with getInt.
     */
    private static final String KEY_selected = "selected";
    private static final String KEY_CREATED_AT = "created_at";

    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_Item_Name
                + " TEXT," + KEY_Item_price + " TEXT );";
        // The cart table is created first; onCreate runs only when the database file does not
        // exist yet, or from onUpgrade.
        db.execSQL(CREATE_CONTACTS_TABLE);
        String Create_Address_Table = "CREATE TABLE " + TABLE_ADDRESS + "(" + KEY_ADD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_fullname + " TEXT,"
                + KEY_City + " TEXT,"
                + KEY_State + " TEXT,"
                + KEY_Country + " TEXT,"
                + KEY_address + " TEXT,"
                + KEY_pincode + " TEXT,"
                + KEY_selected + " BOOLEAN );";
        db.execSQL(Create_Address_Table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped with no migration, and then onCreate rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDRESS);

        onCreate(db);
    }

    void addContact(ProductList contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The quantity arrives as text; non-numeric text throws NumberFormatException before
        // anything is written.
        int qty = Integer.parseInt(contact.getQuantity());
        int id = 0;
        // Reads every cart row so that the loop can find any rows with the same item id.
        List<ProductList> cheker = getAllContacts();

        for (ProductList cn : cheker) {

            if (cn.getItemId().equals(contact.getItemId())) {
                // If several rows share the item id, all of their quantities are added together,
                // and id ends up as the last match's row id.
                qty += Integer.parseInt(cn.getQuantity());
                id = cn.getId();
            }
        }
        // name, actual price, discounted price and quantity are stored in one column, separated by "<`>"
        String details = contact.getItemName() + "<`>" + contact.getItemActualPrice() + "<`>" + contact.getItemPriceAfterDiscount() + "<`>" + qty;

        // The insert-or-update choice is made by comparing the summed quantity with the incoming
        // one: a new item with quantity 2 and no match gives 2 == 2, so a row is inserted; with 3
        // already stored, 5 != 2, so row id is rewritten with quantity 5.
        if (qty == Integer.parseInt(contact.getQuantity())) {
            values.put(KEY_Item_Name, contact.getItemId());
            values.put(KEY_Item_price, details);
            db.insert(TABLE_CONTACTS, null, values);
            db.close();
        } else {
            ProductList cartModel = new ProductList();
            cartModel.setItemId(contact.getItemId());
            cartModel.setId(id);
            // The packed details travel in itemActualPrice because updateContact writes that field
            // into the item_price column.
            cartModel.setItemActualPrice(details);
            updateContact(cartModel);
        }
    }

    /**
     * Unpacks each row's item_price on "<`>" into name, actual price, discounted price and
     * quantity. A value with fewer than four parts throws ArrayIndexOutOfBoundsException. An empty
     * table gives an empty list.
     */
    public List<ProductList> getAllContacts() {
        List<ProductList> contactList = new ArrayList<ProductList>();
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ProductList contact = new ProductList();
                // Columns are read by position, following the CREATE order: 0 is the row id, 1 the
                // item id, 2 the packed details.
                contact.setId(Integer.parseInt(cursor.getString(0)));
                contact.setItemId(cursor.getString(1));
                String details = cursor.getString(2);
                String[] parts = details.split("<`>");
                contact.setItemName(parts[0]);
                contact.setItemActualPrice(parts[1]);
                contact.setItemPriceAfterDiscount(parts[2]);
                contact.setQuantity(parts[3]);
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        return contactList;
    }

    /**
     * Only item_price is changed, matched by row id; the return value is the number of rows
     * updated, which is 0 when no row has that id.
     */
    public int updateContact(ProductList contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_Item_price, contact.getItemActualPrice());
        return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[]{String.valueOf(contact.getId())});
    }

    public int getContactsCount() {
        // Counts by selecting every row and reading the cursor's row count.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Every AddressModel field is written to its own column; SQLiteDatabase.insert returns the new
     * row id, or -1 on error.
     */
    public long insertAddress(AddressModel address) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_fullname, address.getFullname());
        values.put(KEY_City, address.getCity());
        values.put(KEY_State, address.getState());
        values.put(KEY_Country, address.getCountry());
        values.put(KEY_address, address.getAddress());
        values.put(KEY_pincode, address.getPincode());
        values.put(KEY_selected, address.getSelected());
        long id = db.insert(TABLE_ADDRESS, null, values);
        db.close();
        return id;
    }

    /**
     * Looks up one address by row id; if no row matches, moveToFirst fails and the first getString
     * throws, because the cursor has no current row.
     */
    public AddressModel getAddress(long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_ADDRESS, new String[]{KEY_ADD_ID, KEY_fullname, KEY_City, KEY_State, KEY_Country, KEY_address, KEY_pincode, KEY_selected}, KEY_ADD_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        AddressModel address = new AddressModel(cursor.getString(cursor.getColumnIndex(KEY_fullname)), cursor.getString(cursor.getColumnIndex(KEY_fullname)),
                cursor.getString(cursor.getColumnIndex(KEY_City)),
                cursor.getString(cursor.getColumnIndex(KEY_State)),
                cursor.getString(cursor.getColumnIndex(KEY_Country)),
                cursor.getString(cursor.getColumnIndex(KEY_address)),
                cursor.getString(cursor.getColumnIndex(KEY_pincode)), cursor.getInt(cursor.getColumnIndex(KEY_selected)));

        cursor.close();

        return address;
    }


    /**
     * Columns are looked up by name, so this does not depend on column order; an empty table gives
     * an empty list.
     */
    public List<AddressModel> getAllAddress() {
        List<AddressModel> addressList = new ArrayList<AddressModel>();

        String selectQuery = "SELECT  * FROM " + TABLE_ADDRESS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                AddressModel contact = new AddressModel();
                contact.setId(cursor.getInt(cursor.getColumnIndex(KEY_ADD_ID)));
                contact.setFullname(cursor.getString(cursor.getColumnIndex(KEY_fullname)));
                contact.setCity(cursor.getString(cursor.getColumnIndex(KEY_City)));
                contact.setState(cursor.getString(cursor.getColumnIndex(KEY_State)));
                contact.setCountry(cursor.getString(cursor.getColumnIndex(KEY_Country)));
                contact.setAddress(cursor.getString(cursor.getColumnIndex(KEY_address)));
                contact.setPincode(cursor.getString(cursor.getColumnIndex(KEY_pincode)));
                contact.setSelected(cursor.getInt(cursor.getColumnIndex(KEY_selected)));

                addressList.add(contact);
            } while (cursor.moveToNext());
        }

        return addressList;
    }

    /**
     * Like getContactsCount, it counts the rows of a full SELECT on the address table.
     */
    public int getAddressCount() {
        String countQuery = "SELECT  * FROM " + TABLE_ADDRESS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    /**
     * Only the model's id is used; no other field is compared, and an id with no row deletes
     * nothing.
     */
    public void deleteAddress(AddressModel address) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ADDRESS, KEY_ADD_ID + " = ?",
                new String[]{String.valueOf(address.getId())});
        db.close();
    }

}
