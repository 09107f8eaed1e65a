/*
 * Keeps a local SQLite store of Cari, Stok, Belge, BelgeRow, Depo, DepoStok, Kasa, User, Mesaj,
 * Rut and RutRow rows, and rebuilds cached totals from the Belge data. Each Save method looks the
 * key up with a count query, then updates or inserts one row. The Belge, BelgeRow, Cari and Kasa
 * saves also add the affected keys to the shared CariCalculate, KasaCalculate and StokCalculate
 * collections on Constant. The Hesapla methods sum Belge and BelgeRow amounts and write the
 * results back into Cari, Kasa and DepoStok through the same Save methods. Almost every list and
 * total query filters on Constant.SabitUser.companyid, so that user must be set before they run.
 * Money columns hold integer hundredths and miktar columns integer thousandths.
 */
package com.raldavan.stokcari.StokCariDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.DepoStok;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.DTO.Mesaj;
import com.raldavan.stokcari.DTO.Rut;
import com.raldavan.stokcari.DTO.RutRow;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.DTO.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One helper instance serves the whole file: getReadableDatabase and getWritableDatabase hand back
 * the database the helper keeps open, and the methods below close only their own cursors, never
 * the database.
 */
public class SCDB extends SQLiteOpenHelper {
	
	// Database Version
	private static final int DatabaseVersion = 15;
	/**
	 * The file name in the app's database directory; a different name starts a new, empty store
	 * instead of upgrading the old file.
	 */
	private static final String DatabaseName = "SC.db";

	/**
	 * Nothing is opened here; the helper creates or upgrades the file on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public SCDB(Context context) {
		super(context, DatabaseName, null, DatabaseVersion);
	}

	/**
	 * Runs when SC.db does not exist yet, and again from onUpgrade. The money columns (balance,
	 * caribalance, kasabalance, toplamtutar, kar, indirim, kdv, stokalis, stoksatis) are INTEGER
	 * holding the value times 100, each miktar is INTEGER holding the value times 1000, and the
	 * Stok prices are TEXT written through Cevir.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The uuid key of Cari and the other uuid tables comes from the caller, never from SQLite.
		// updatetime defaults to 0, which is the value every ForSenkron query selects on.
		String Q="CREATE TABLE Cari (uuid TEXT PRIMARY KEY, isactive INTEGER, updatetime INTEGER DEFAULT 0,cuserid INTEGER,uuserid INTEGER,caritypeid INTEGER,balance INTEGER,companyid INTEGER,unvani TEXT,carikodu TEXT,adres TEXT,ilid INTEGER,vergidairesi TEXT,vergino TEXT,email TEXT,telefon TEXT,gsm TEXT,note TEXT,salespriceid INTEGER,konum TEXT);";
		db.execSQL(Q);
		
		// alisfiyati and satis1 to satis3 are TEXT, not scaled integers, so their stored form is
		// whatever Cevir.BigDecimaltoSTRForinternal writes and Cevir.STRtoBigdecimalForinternal
		// reads back.
		Q="CREATE TABLE Stok (uuid TEXT PRIMARY KEY, isactive INTEGER, updatetime INTEGER DEFAULT 0,cuserid INTEGER,uuserid INTEGER,companyid INTEGER,stokname TEXT,stokkodu TEXT,birimtypeid INTEGER,birim TEXT,aliscariid INTEGER,alisfiyati TEXT,satis1 TEXT,satis2 Text,satis3 TEXT,note TEXT,kdvoran INTEGER,akdvoran INTEGER,barkod TEXT);";
		db.execSQL(Q);
		
		// Belge holds cariuuid and two kasa ids, alankasaid and verenkasaid. caribalanceHesapla
		// sums caribalance per cariuuid, kasaBalanceHesapla sums kasabalance per kasa id, and
		// exuuid is what the ByExuuid and rutRow queries match on.
		Q="CREATE TABLE Belge (uuid TEXT PRIMARY KEY, isactive INTEGER, updatetime INTEGER DEFAULT 0,cuserid INTEGER DEFAULT 0,uuserid INTEGER DEFAULT 0,companyid INTEGER DEFAULT 0,cariuuid TEXT,caribalance INTEGER DEFAULT 0,alankasaid INTEGER DEFAULT 0,verenkasaid INTEGER DEFAULT 0,kasabalance INTEGER DEFAULT 0,belgetarihi INTEGER DEFAULT 0,belgetype INTEGER DEFAULT 0,belgeno TEXT,toplamtutar INTEGER DEFAULT 0,kar INTEGER DEFAULT 0,indirim INTEGER DEFAULT 0,kdv INTEGER DEFAULT 0,note TEXT,konum TEXT, exuuid TEXT);";
		db.execSQL(Q);
		
		// BelgeRow points to its Belge through belgeuuid. In depostokHesapla the miktar of a row
		// counts as positive for its alandepoid and negative for its verendepoid.
		Q="CREATE TABLE BelgeRow (uuid TEXT PRIMARY KEY,belgeuuid TEXT, isactive INTEGER, updatetime INTEGER DEFAULT 0,cuserid INTEGER DEFAULT 0,uuserid INTEGER DEFAULT 0,companyid INTEGER DEFAULT 0,stokuuid TEXT,alandepoid INTEGER DEFAULT 0,verendepoid INTEGER DEFAULT 0,stokalis INTEGER DEFAULT 0,stoksatis INTEGER DEFAULT 0,miktar INTEGER DEFAULT 0);";
		db.execSQL(Q);
		
		// cariler is kept as a single TEXT value; nothing in this class splits or parses it.
		Q="CREATE TABLE Rut (uuid TEXT PRIMARY KEY, isactive INTEGER, updatetime INTEGER DEFAULT 0,cuserid INTEGER,uuserid INTEGER,companyid INTEGER,cariler TEXT,rutname TEXT,note TEXT);";
		db.execSQL(Q);
		
		// etime 0 rows are the ones GetRutRowListForAcikRutlar and GetYetkiliRutRowuuidByYetkiliId
		// return; rows with etime above 0 go to GetRutRowListForKapaliRutlar.
		Q="CREATE TABLE RutRow (uuid TEXT PRIMARY KEY, isactive INTEGER, updatetime INTEGER DEFAULT 0,cuserid INTEGER,uuserid INTEGER,companyid INTEGER,rutuuid TEXT,ctime INTEGER,etime INTEGER,yetkiliid INTEGER,note TEXT);";
		db.execSQL(Q);
		
		// Mesaj has no uuserid column, unlike the other uuid-keyed tables, so SaveMesaj writes no
		// such value.
		Q="CREATE TABLE Mesaj (uuid TEXT PRIMARY KEY, isactive INTEGER, updatetime INTEGER DEFAULT 0,cuserid INTEGER,companyid INTEGER,usersendtime INTEGER,touserid INTEGER,mesaj TEXT,isread INTEGER,readtime INTEGER);";
		db.execSQL(Q);
		
		// Depo, Kasa and User take integer ids supplied by the caller, and their Save methods skip
		// any id of 0 or below.
		Q="CREATE TABLE Depo (id INTEGER PRIMARY KEY, isactive INTEGER, updatetime INTEGER DEFAULT 0,deponame TEXT,companyid INTEGER);";
		db.execSQL(Q);
		
		// Kasa.balance is a cached total that kasaBalanceHesapla overwrites from the
		// Belge.kasabalance sums.
		Q="CREATE TABLE Kasa (id INTEGER PRIMARY KEY, isactive INTEGER, updatetime INTEGER DEFAULT 0,kasaname TEXT,companyid INTEGER,balance INTEGER);";
		db.execSQL(Q);
		
		Q="CREATE TABLE User (id INTEGER PRIMARY KEY, isactive INTEGER, updatetime INTEGER DEFAULT 0,username TEXT,companyid INTEGER,name TEXT,surname TEXT,groupid INTEGER);";
		db.execSQL(Q);

		// DepoStok has its own AUTOINCREMENT id that no reader here uses; SaveDepoStok finds rows
		// by the (stokuuid, depoid) pair instead, and no UNIQUE constraint backs that pair.
		Q="CREATE TABLE DepoStok (id INTEGER PRIMARY KEY AUTOINCREMENT, stokuuid TEXT, depoid INTEGER DEFAULT 0,miktar INTEGER DEFAULT 0,companyid INTEGER, updatetime INTEGER DEFAULT 0);";
		db.execSQL(Q);

	}

	/**
	 * oldVersion and newVersion are ignored: every table is dropped and onCreate runs, so all
	 * local rows are lost on an upgrade, including those with updatetime 0 that the ForSenkron
	 * queries would have returned.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets the drop succeed even when the older file never had this table.
		String Q="DROP TABLE IF EXISTS Cari;";
		db.execSQL(Q);
		
		Q="DROP TABLE IF EXISTS Stok;";
		db.execSQL(Q);

		Q="DROP TABLE IF EXISTS Depo;";
		db.execSQL(Q);

		Q="DROP TABLE IF EXISTS Kasa;";
		db.execSQL(Q);
		
		Q="DROP TABLE IF EXISTS Belge;";
		db.execSQL(Q);
		
		Q="DROP TABLE IF EXISTS BelgeRow;";
		db.execSQL(Q);
		
		// All eleven tables that onCreate makes are dropped here, DepoStok included, so no stale
		// cached miktar survives the rebuild.
		Q="DROP TABLE IF EXISTS DepoStok;";
		db.execSQL(Q);

		Q="DROP TABLE IF EXISTS User;";
		db.execSQL(Q);
		
		Q="DROP TABLE IF EXISTS Mesaj;";
		db.execSQL(Q);

		Q="DROP TABLE IF EXISTS Rut;";
		db.execSQL(Q);
		
		Q="DROP TABLE IF EXISTS RutRow;";
		db.execSQL(Q);

		// Recreates the schema of the current version inside the transaction that SQLiteOpenHelper
		// opens around onUpgrade.
		onCreate(db);

	}
	
	//Cari-Start
	public void SaveCari(Cari cari){

		// Upserts one Cari keyed by uuid. An empty uuid writes nothing, and the uuid must not be
		// null because length() is called on it.
		SQLiteDatabase db=this.getWritableDatabase();
		
		if(cari.uuid.length()>0){
			// count(*) always yields exactly one row, so moveToFirst succeeds even with no match;
			// ct is 0 or 1 because uuid is the primary key.
			Cursor cr=db.rawQuery("select count(*) from Cari where uuid=?", new String[]{cari.uuid});
			cr.moveToFirst();
			int ct=cr.getInt(0);
			cr.close();
			
			ContentValues values = new ContentValues();
			
			values.put("uuid", cari.uuid);
			values.put("isactive", cari.isactive);
			values.put("updatetime", cari.updatetime);
			values.put("cuserid", cari.cuserid);
			values.put("uuserid", cari.uuserid);
			values.put("caritypeid", cari.caritypeid);
			// The balance is stored as hundredths: 12.34 becomes 1234. longValue drops anything
			// past the second decimal, so 12.345 is stored as 1234 and -12.345 as -1234.
			values.put("balance", cari.balance.scaleByPowerOfTen(2).longValue());
			values.put("companyid", cari.companyid);
			values.put("unvani", cari.unvani);
			values.put("carikodu", cari.carikodu);
			values.put("adres", cari.adres);
			values.put("ilid", cari.ilid);
			values.put("vergidairesi", cari.vergidairesi);
			values.put("vergino", cari.vergino);
			values.put("email", cari.email);
			values.put("telefon", cari.telefon);
			values.put("gsm", cari.gsm);
			values.put("note", cari.note);
			values.put("salespriceid", cari.salespriceid);
			values.put("konum", cari.konum);
			
			// update and insert receive the same values, so every column, updatetime included,
			// takes the caller's value on either path.
			if(ct>0){
				db.update("Cari", values, "uuid = ?",new String[]{String.valueOf(cari.uuid)});
			}
			else{
				db.insert("Cari", null, values);
			}
			
			// The uuid is added to Constant.CariCalculate on every save with a non-empty uuid,
			// including the save that caribalanceHesapla makes after its own sum.
			Constant.CariCalculate.add(cari.uuid);
		}
	}
	
	/**
	 * Each element goes through SaveCari separately, with its own count query and write and no
	 * transaction around the whole list; an empty list writes nothing.
	 */
	public void SaveCariList(List<Cari> clist){
		for(Cari c:clist){
			SaveCari(c);
		}
	}
	
	/**
	 * active is a lower bound on isactive: 1 keeps only rows with isactive 1 or more, 0 also
	 * brings back rows with isactive 0. Rows are limited to the current company and sorted by
	 * unvani with NOCASE, which folds only ASCII letters.
	 */
	public List<Cari> GetCariList(int active){
		List<Cari> clist=new ArrayList<Cari>();
		
		String query="SELECT  * FROM Cari WHERE isactive>="+active+" AND companyid="+Constant.SabitUser.companyid+" ORDER BY unvani COLLATE NOCASE";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        // moveToFirst returns false on an empty result, so the do-while body never runs and an
        // empty list comes back rather than null.
        if (cursor.moveToFirst()) {
            do {
            	Cari c=new Cari();
            	
            	c.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	c.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	c.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	c.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	c.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	c.caritypeid=cursor.getInt(cursor.getColumnIndex("caritypeid"));
            	// Reverses the hundredths encoding: a stored 1234 becomes 12.34.
            	c.balance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("balance"))).scaleByPowerOfTen(-2);
            	c.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	c.unvani=cursor.getString(cursor.getColumnIndex("unvani"));
            	c.carikodu=cursor.getString(cursor.getColumnIndex("carikodu"));
            	c.adres=cursor.getString(cursor.getColumnIndex("adres"));
            	c.ilid=cursor.getInt(cursor.getColumnIndex("ilid"));
            	c.vergidairesi=cursor.getString(cursor.getColumnIndex("vergidairesi"));
            	c.vergino=cursor.getString(cursor.getColumnIndex("vergino"));
            	c.email=cursor.getString(cursor.getColumnIndex("email"));
            	c.telefon=cursor.getString(cursor.getColumnIndex("telefon"));
            	c.gsm=cursor.getString(cursor.getColumnIndex("gsm"));
            	c.note=cursor.getString(cursor.getColumnIndex("note"));
            	c.salespriceid=cursor.getInt(cursor.getColumnIndex("salespriceid"));
            	c.konum=cursor.getString(cursor.getColumnIndex("konum"));
            	
            	
            	clist.add(c);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return clist;
	}
	
	public Cari GetCariByuuid(String uuid){
		Cari cx=new Cari();
		cx.uuid="";
		
		// The lookup has no company filter. When nothing matches, cx is returned, whose uuid is
		// "". String.valueOf turns a null uuid into the text "null".
		String query="SELECT  * FROM Cari WHERE uuid=?";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(uuid)});
        
        // c is filled from the matching row; the loop body runs at most once because uuid is the
        // Cari primary key.
        Cari c=new Cari();
        
        if (cursor.moveToFirst()) {
            do {
            	
            	c.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	c.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	c.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	c.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	c.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	c.caritypeid=cursor.getInt(cursor.getColumnIndex("caritypeid"));
            	c.balance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("balance"))).scaleByPowerOfTen(-2);
            	c.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	c.unvani=cursor.getString(cursor.getColumnIndex("unvani"));
            	c.carikodu=cursor.getString(cursor.getColumnIndex("carikodu"));
            	c.adres=cursor.getString(cursor.getColumnIndex("adres"));
            	c.ilid=cursor.getInt(cursor.getColumnIndex("ilid"));
            	c.vergidairesi=cursor.getString(cursor.getColumnIndex("vergidairesi"));
            	c.vergino=cursor.getString(cursor.getColumnIndex("vergino"));
            	c.email=cursor.getString(cursor.getColumnIndex("email"));
            	c.telefon=cursor.getString(cursor.getColumnIndex("telefon"));
            	c.gsm=cursor.getString(cursor.getColumnIndex("gsm"));
            	c.note=cursor.getString(cursor.getColumnIndex("note"));
        		c.salespriceid=cursor.getInt(cursor.getColumnIndex("salespriceid"));
            	c.konum=cursor.getString(cursor.getColumnIndex("konum"));
            	
            	
            } while (cursor.moveToNext());
        }else{
        	// Handing back the placeholder lets callers test the uuid length; SaveCari ignores a
        	// Cari whose uuid is empty.
        	c=cx;
        }
        
        cursor.close();
        return c;
	}
	
	
	/**
	 * Reads the largest updatetime among the company's Cari rows from the single row that MAX
	 * returns.
	 */
	public int GetCariLastutime(){
		SQLiteDatabase db=this.getWritableDatabase();
		
  		Cursor cr=db.rawQuery("select MAX(updatetime) from Cari where companyid="+Constant.SabitUser.companyid, null);
  		cr.moveToFirst();
  		int ct=cr.getInt(0);
  		cr.close();
  		
  		return ct;
	}
	
	/**
	 * Picks the company's rows whose updatetime is still 0, the column default, whatever their
	 * isactive value.
	 */
	public List<Cari> GetCariListForSenkron(){
		List<Cari> clist=new ArrayList<Cari>();
		
		String query="SELECT  * FROM Cari WHERE companyid="+Constant.SabitUser.companyid+" AND updatetime=0";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Cari c=new Cari();
            	
            	c.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	c.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	c.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	c.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	c.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	c.caritypeid=cursor.getInt(cursor.getColumnIndex("caritypeid"));
            	c.balance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("balance"))).scaleByPowerOfTen(-2);
            	c.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	c.unvani=cursor.getString(cursor.getColumnIndex("unvani"));
            	c.carikodu=cursor.getString(cursor.getColumnIndex("carikodu"));
            	c.adres=cursor.getString(cursor.getColumnIndex("adres"));
            	c.ilid=cursor.getInt(cursor.getColumnIndex("ilid"));
            	c.vergidairesi=cursor.getString(cursor.getColumnIndex("vergidairesi"));
            	c.vergino=cursor.getString(cursor.getColumnIndex("vergino"));
            	c.email=cursor.getString(cursor.getColumnIndex("email"));
            	c.telefon=cursor.getString(cursor.getColumnIndex("telefon"));
            	c.gsm=cursor.getString(cursor.getColumnIndex("gsm"));
            	c.note=cursor.getString(cursor.getColumnIndex("note"));
            	c.salespriceid=cursor.getInt(cursor.getColumnIndex("salespriceid"));
            	c.konum=cursor.getString(cursor.getColumnIndex("konum"));
            	
            	
            	clist.add(c);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return clist;
	}
	
	/**
	 * Sums caribalance over every active Belge of the company, not the Cari.balance column, so it
	 * follows the Belge data even when a Cari row was not yet refreshed. Example: stored values
	 * 1500 and -250 sum to 1250, returned as 12.50.
	 */
	public BigDecimal caribalanceToplam(){
		SQLiteDatabase db=this.getWritableDatabase();
		
  		Cursor cr=db.rawQuery("select SUM(caribalance) from Belge where isactive=1 AND companyid="+Constant.SabitUser.companyid, null);
  		cr.moveToFirst();
  		long ct=cr.getLong(0);
  		cr.close();
  		
  		return new BigDecimal(ct).scaleByPowerOfTen(-2);
	}

	//Cari-End 
	
	//Stok-Start
	public void SaveStok(Stok stok){
		// Same count-then-update-or-insert pattern as SaveCari, keyed by uuid, but nothing is
		// added to any Calculate collection.
		SQLiteDatabase db=this.getWritableDatabase();
		
		if(stok.uuid.length()>0){
			Cursor cr=db.rawQuery("select count(*) from Stok where uuid=?", new String[]{stok.uuid});
			cr.moveToFirst();
			int ct=cr.getInt(0);
			cr.close();
			
			ContentValues values = new ContentValues();
			
			values.put("uuid", stok.uuid);
			values.put("isactive", stok.isactive);
			values.put("updatetime", stok.updatetime);
			values.put("cuserid", stok.cuserid);
			values.put("uuserid", stok.uuserid);
			values.put("companyid", stok.companyid);
			values.put("stokname", stok.stokname);
			values.put("stokkodu", stok.stokkodu);
			values.put("birimtypeid", stok.birimtypeid);
			values.put("birim", stok.birim);
			values.put("aliscariid", stok.aliscariid);
			// Prices are written as TEXT through Cevir instead of scaled hundredths; the readers
			// convert them back with Cevir.STRtoBigdecimalForinternal, so the two Cevir methods
			// must stay in step.
			values.put("alisfiyati", Cevir.BigDecimaltoSTRForinternal(stok.alisfiyati));
			values.put("satis1", Cevir.BigDecimaltoSTRForinternal(stok.satis1));
			values.put("satis2", Cevir.BigDecimaltoSTRForinternal(stok.satis2));
			values.put("satis3", Cevir.BigDecimaltoSTRForinternal(stok.satis3));
			values.put("note", stok.note);
			values.put("kdvoran", stok.kdvoran);
			values.put("akdvoran", stok.akdvoran);
			values.put("barkod", stok.barkod);

			
			if(ct>0){
				db.update("Stok", values, "uuid = ?",new String[]{String.valueOf(stok.uuid)});
			}
			else{
				db.insert("Stok", null, values);
			}
		}
	}
	
	/**
	 * Saves each element in turn through SaveStok; an empty list writes nothing.
	 */
	public void SaveStokList(List<Stok> slist){
		for(Stok s:slist){
			SaveStok(s);
		}
	}
	
	/**
	 * Same isactive lower bound and company filter as GetCariList, sorted by stokname ignoring
	 * ASCII case.
	 */
	public List<Stok> GetStokList(int active){
		List<Stok> slist=new ArrayList<Stok>();
		
		String query="SELECT  * FROM Stok WHERE isactive>="+active+" AND companyid="+Constant.SabitUser.companyid+" ORDER BY stokname COLLATE NOCASE";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Stok s=new Stok();
            	
            	s.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	s.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	s.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	s.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	s.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	s.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	s.stokname=cursor.getString(cursor.getColumnIndex("stokname"));
            	s.stokkodu=cursor.getString(cursor.getColumnIndex("stokkodu"));
            	s.birimtypeid=cursor.getInt(cursor.getColumnIndex("birimtypeid"));
            	s.birim=cursor.getString(cursor.getColumnIndex("birim"));
            	s.aliscariid=cursor.getInt(cursor.getColumnIndex("aliscariid"));
            	
            	// Each price column is parsed back by the Cevir reader that matches the writer
            	// used in SaveStok.
            	s.alisfiyati=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("alisfiyati")));
            	s.satis1=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("satis1")));
            	s.satis2=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("satis2")));
            	s.satis3=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("satis3")));

            	
            	s.note=cursor.getString(cursor.getColumnIndex("note"));
            	s.kdvoran=cursor.getInt(cursor.getColumnIndex("kdvoran"));
            	s.akdvoran=cursor.getInt(cursor.getColumnIndex("akdvoran"));
            	s.barkod=cursor.getString(cursor.getColumnIndex("barkod"));

            	slist.add(s);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return slist;
	}
	
	/**
	 * Looks up by uuid with no company filter. With no match, the Stok returned is a new one whose
	 * fields were never set from the table.
	 */
	public Stok GetStokByuuid(String uuid){
		
		String query="SELECT  * FROM Stok WHERE uuid=?";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(uuid)});
        
        Stok s=new Stok();
        
        // uuid is the primary key, so at most one row is read here.
        if (cursor.moveToFirst()) {
            do {
            	s.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	s.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	s.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	s.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	s.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	s.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	s.stokname=cursor.getString(cursor.getColumnIndex("stokname"));
            	s.stokkodu=cursor.getString(cursor.getColumnIndex("stokkodu"));
            	s.birimtypeid=cursor.getInt(cursor.getColumnIndex("birimtypeid"));
            	s.birim=cursor.getString(cursor.getColumnIndex("birim"));
            	s.aliscariid=cursor.getInt(cursor.getColumnIndex("aliscariid"));

            	s.alisfiyati=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("alisfiyati")));
            	s.satis1=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("satis1")));
            	s.satis2=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("satis2")));
            	s.satis3=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("satis3")));

            	
            	s.note=cursor.getString(cursor.getColumnIndex("note"));
            	s.kdvoran=cursor.getInt(cursor.getColumnIndex("kdvoran"));
            	s.akdvoran=cursor.getInt(cursor.getColumnIndex("akdvoran"));
            	s.barkod=cursor.getString(cursor.getColumnIndex("barkod"));
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return s;
	}
	
	/**
	 * barkod has no unique constraint, so when several of the company's rows share a barcode the
	 * result carries the fields of the last row the cursor returns; with no match a new, unfilled
	 * Stok is returned.
	 */
	public Stok GetStokByBarcode(String barcode){
		
		String query="SELECT  * FROM Stok WHERE barkod=? AND companyid="+Constant.SabitUser.companyid;
		
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null barcode into the text "null", which is compared literally
        // with barkod.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(barcode)});
        
        Stok s=new Stok();
        
        if (cursor.moveToFirst()) {
            do {
            	s.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	s.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	s.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	s.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	s.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	s.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	s.stokname=cursor.getString(cursor.getColumnIndex("stokname"));
            	s.stokkodu=cursor.getString(cursor.getColumnIndex("stokkodu"));
            	s.birimtypeid=cursor.getInt(cursor.getColumnIndex("birimtypeid"));
            	s.birim=cursor.getString(cursor.getColumnIndex("birim"));
            	s.aliscariid=cursor.getInt(cursor.getColumnIndex("aliscariid"));

            	s.alisfiyati=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("alisfiyati")));
            	s.satis1=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("satis1")));
            	s.satis2=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("satis2")));
            	s.satis3=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("satis3")));

            	
            	s.note=cursor.getString(cursor.getColumnIndex("note"));
            	s.kdvoran=cursor.getInt(cursor.getColumnIndex("kdvoran"));
            	s.akdvoran=cursor.getInt(cursor.getColumnIndex("akdvoran"));
            	s.barkod=cursor.getString(cursor.getColumnIndex("barkod"));
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return s;
	}
	
	/**
	 * Reads the largest updatetime among the company's Stok rows.
	 */
	public int GetStokLastutime(){
		SQLiteDatabase db=this.getWritableDatabase();
		
  		Cursor cr=db.rawQuery("select MAX(updatetime) from Stok where companyid="+Constant.SabitUser.companyid, null);
  		cr.moveToFirst();
  		int ct=cr.getInt(0);
  		cr.close();
  		
  		return ct;
	}
	
	/**
	 * Picks the company's Stok rows whose updatetime is still 0, active or not.
	 */
	public List<Stok> GetStokListForSenkron(){
		List<Stok> slist=new ArrayList<Stok>();
		
		String query="SELECT  * FROM Stok WHERE companyid="+Constant.SabitUser.companyid+" AND updatetime=0";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Stok s=new Stok();
            	
            	s.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	s.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	s.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	s.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	s.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	s.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	s.stokname=cursor.getString(cursor.getColumnIndex("stokname"));
            	s.stokkodu=cursor.getString(cursor.getColumnIndex("stokkodu"));
            	s.birimtypeid=cursor.getInt(cursor.getColumnIndex("birimtypeid"));
            	s.birim=cursor.getString(cursor.getColumnIndex("birim"));
            	s.aliscariid=cursor.getInt(cursor.getColumnIndex("aliscariid"));

            	s.alisfiyati=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("alisfiyati")));
            	s.satis1=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("satis1")));
            	s.satis2=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("satis2")));
            	s.satis3=Cevir.STRtoBigdecimalForinternal(cursor.getString(cursor.getColumnIndex("satis3")));
            	
            	s.note=cursor.getString(cursor.getColumnIndex("note"));
            	s.kdvoran=cursor.getInt(cursor.getColumnIndex("kdvoran"));
            	s.akdvoran=cursor.getInt(cursor.getColumnIndex("akdvoran"));
            	s.barkod=cursor.getString(cursor.getColumnIndex("barkod"));

            	slist.add(s);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return slist;
	}
	
	//Stok-End


	//Depo-Start
	
	public void SaveDepo(Depo depo){
		// Upserts one Depo keyed by its integer id; ids of 0 or below are skipped, only five
		// columns are written, and nothing is added to a Calculate collection.
		SQLiteDatabase db=this.getWritableDatabase();
		
		if(depo.id>0){
			Cursor cr=db.rawQuery("select count(*) from Depo where id="+depo.id, null);
			cr.moveToFirst();
			int ct=cr.getInt(0);
			cr.close();
			
			ContentValues values = new ContentValues();
			
			values.put("id", depo.id);
			values.put("deponame", depo.deponame);
			values.put("updatetime", depo.updatetime);
			values.put("isactive", depo.isactive);
			values.put("companyid", depo.companyid);
			
			if(ct>0){
				// The id is bound as text here but compared with an INTEGER primary key, so
				// SQLite's type affinity still matches it.
				db.update("Depo", values, "id = ?",new String[]{String.valueOf(depo.id)});
			}
			else{
				db.insert("Depo", null, values);
			}
			
			
		}
	}

	/**
	 * Saves each element in turn through SaveDepo.
	 */
	public void SaveDepoList(List<Depo> dlist){
		for(Depo d:dlist){
			SaveDepo(d);
		}
	}

	/**
	 * Reads the largest updatetime among the company's Depo rows.
	 */
	public int GetDepoLastutime(){
		SQLiteDatabase db=this.getWritableDatabase();
		
  		Cursor cr=db.rawQuery("select MAX(updatetime) from Depo where companyid="+Constant.SabitUser.companyid, null);
  		cr.moveToFirst();
  		int ct=cr.getInt(0);
  		cr.close();
  		
  		return ct;
	}
	
	/**
	 * Looks up by id across all companies; a missing id returns a new Depo with nothing read into
	 * it.
	 */
	public Depo GetDepoByid(int id){
		Depo d=new Depo();
		String query="SELECT  * FROM Depo WHERE id="+id;
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	
    			d.id=cursor.getInt(cursor.getColumnIndex("id"));
    			d.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
    			d.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
    			d.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
    			d.deponame=cursor.getString(cursor.getColumnIndex("deponame"));
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return d;
	}
	
	/**
	 * GetStokTotalCountBystokuuid and depostokHesapla call this with active 1, so depots whose
	 * isactive is 0 get no totals there.
	 */
	public List<Depo> GetDepoList(int active) {
		List<Depo> dlist=new ArrayList<Depo>();
		
		String query="SELECT  * FROM Depo WHERE isactive>="+active+" AND companyid="+Constant.SabitUser.companyid;
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Depo d=new Depo();
            	
            	d.id=cursor.getInt(cursor.getColumnIndex("id"));
            	d.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	d.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	d.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	d.deponame=cursor.getString(cursor.getColumnIndex("deponame"));
            	
            	dlist.add(d);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return dlist;
	}
	
	/**
	 * Users whose groupid is not 100 see the active depots whose id appears in
	 * Constant.SabitUser.depolar. That value is pasted into IN( ) as raw SQL, so it has to be a
	 * comma-separated id list such as "3,7", and this branch has no companyid filter.
	 */
	public List<Depo> GetYetkiliDepoList()
	{
		List<Depo> dlist=new ArrayList<Depo>();
		
		String query="SELECT  * FROM Depo WHERE isactive=1 AND id IN("+Constant.SabitUser.depolar+")";
		
		// groupid 100 swaps the list query for every active depot of the current company.
		if(Constant.SabitUser.groupid==100){
			query="SELECT  * FROM Depo WHERE isactive=1 AND companyid="+Constant.SabitUser.companyid;
		}
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Depo d=new Depo();
            	
            	d.id=cursor.getInt(cursor.getColumnIndex("id"));
            	d.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	d.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	d.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	d.deponame=cursor.getString(cursor.getColumnIndex("deponame"));
            	
            	dlist.add(d);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return dlist;

	}
	
	
	//Depo-End
    //Kasa-Start

    public void SaveKasa(Kasa kasa){
        // Upserts one Kasa keyed by id; ids of 0 or below are skipped. Every write adds the id to
        // Constant.KasaCalculate, so the SaveKasa call inside kasaBalanceHesapla adds it again.
        SQLiteDatabase db=this.getWritableDatabase();

        if(kasa.id>0){
            Cursor cr=db.rawQuery("select count(*) from Kasa where id="+kasa.id, null);
            cr.moveToFirst();
            int ct=cr.getInt(0);
            cr.close();

            ContentValues values = new ContentValues();

            values.put("id", kasa.id);
            values.put("kasaname", kasa.kasaname);
            values.put("updatetime", kasa.updatetime);
            values.put("isactive", kasa.isactive);
            values.put("companyid", kasa.companyid);
            // balance must not be null; it is stored as hundredths, so 250.5 becomes 25050.
            values.put("balance", kasa.balance.scaleByPowerOfTen(2).longValue());

            if(ct>0){
                db.update("Kasa", values, "id = ?",new String[]{String.valueOf(kasa.id)});
            }
            else{
                db.insert("Kasa", null, values);
            }

            Constant.KasaCalculate.add(kasa.id);
        }
    }

    /**
     * Saves each element in turn through SaveKasa.
     */
    public void SaveKasaList(List<Kasa> klist){
        for(Kasa k:klist){
            SaveKasa(k);
        }
    }

    /**
     * Reads the largest updatetime among the company's Kasa rows.
     */
    public int GetKasaLastutime(){
        SQLiteDatabase db=this.getWritableDatabase();

        Cursor cr=db.rawQuery("select MAX(updatetime) from Kasa where companyid="+Constant.SabitUser.companyid, null);
        cr.moveToFirst();
        int ct=cr.getInt(0);
        cr.close();

        return ct;
    }

    /**
     * Same isactive lower bound and company filter as the other list readers, with no ORDER BY, so
     * the row order is whatever SQLite returns.
     */
    public List<Kasa> GetKasaList(int active) {
        List<Kasa> kasalar=new ArrayList<Kasa>();

        String query="SELECT  * FROM Kasa WHERE isactive>="+active+" AND companyid="+Constant.SabitUser.companyid;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Kasa k=new Kasa();

                k.id=cursor.getInt(cursor.getColumnIndex("id"));
                k.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
                k.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
                k.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
                k.kasaname=cursor.getString(cursor.getColumnIndex("kasaname"));
                k.balance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("balance"))).scaleByPowerOfTen(-2);

                kasalar.add(k);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return kasalar;
    }

    /**
     * Mirrors GetYetkiliDepoList: groupid 100 gets every active Kasa of the company, everyone else
     * the active ids listed in Constant.SabitUser.kasalar, pasted in as raw SQL.
     */
    public List<Kasa> GetYetkiliKasaList()
    {
        List<Kasa> klist=new ArrayList<Kasa>();

        String query="SELECT  * FROM Kasa WHERE isactive=1 AND id IN("+Constant.SabitUser.kasalar+")";

        if(Constant.SabitUser.groupid==100){
            query="SELECT  * FROM Kasa WHERE isactive=1 AND companyid="+Constant.SabitUser.companyid;
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Kasa k=new Kasa();

                k.id=cursor.getInt(cursor.getColumnIndex("id"));
                k.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
                k.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
                k.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
                k.kasaname=cursor.getString(cursor.getColumnIndex("kasaname"));
                k.balance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("balance"))).scaleByPowerOfTen(-2);

                klist.add(k);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return klist;

    }

    /**
     * Looks up by id with no company filter; a missing id returns a new Kasa with nothing read in,
     * and kasaBalanceHesapla then passes that object to SaveKasa, whose id check decides whether a
     * row is written.
     */
    public Kasa GetKasaByid(int id){
        Kasa k=new Kasa();

        String query="SELECT  * FROM Kasa WHERE id="+id;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                k=new Kasa();

                k.id=cursor.getInt(cursor.getColumnIndex("id"));
                k.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
                k.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
                k.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
                k.kasaname=cursor.getString(cursor.getColumnIndex("kasaname"));
                k.balance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("balance"))).scaleByPowerOfTen(-2);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return k;
    }

    /**
     * Sums the stored balance of the company's active Kasa rows, so it is only as current as the
     * last kasaBalanceHesapla runs. Example: 25050 and 10000 sum to 35050, returned as 350.50.
     */
    public BigDecimal kasaBalanceToplam(){
        SQLiteDatabase db=this.getWritableDatabase();

        Cursor cr=db.rawQuery("select SUM(balance) from Kasa where isactive=1 AND companyid="+Constant.SabitUser.companyid, null);
        cr.moveToFirst();
        long ct=cr.getLong(0);
        cr.close();

        return new BigDecimal(ct).scaleByPowerOfTen(-2);
    }


    //Kasa-End

	//Belge-Start
	public void SaveBelge(Belge belge){
		// Upserts the Belge header by uuid, then saves its attached rows, then adds the affected
		// cari uuid and kasa ids to the Constant collections; no balance is recomputed here.
		SQLiteDatabase db=this.getWritableDatabase();
		
		if(belge.uuid.length()>0){
			Cursor cr=db.rawQuery("select count(*) from Belge where uuid=?", new String[]{belge.uuid});
			cr.moveToFirst();
			int ct=cr.getInt(0);
			cr.close();
			
			ContentValues values = new ContentValues();
			
			values.put("uuid", belge.uuid);
			values.put("isactive", belge.isactive);
			values.put("updatetime", belge.updatetime);
			values.put("cuserid", belge.cuserid);
			values.put("uuserid", belge.uuserid);
			values.put("companyid", belge.companyid);
			values.put("cariuuid", belge.cariuuid);
			// All six money fields must be non-null and are stored as hundredths, so a kasabalance
			// of 99.99 becomes 9999.
			values.put("caribalance", belge.caribalance.scaleByPowerOfTen(2).longValue());
			values.put("alankasaid", belge.alankasaid);
			values.put("verenkasaid", belge.verenkasaid);
			values.put("kasabalance", belge.kasabalance.scaleByPowerOfTen(2).longValue());
			values.put("belgetarihi", belge.belgetarihi);
			values.put("belgetype", belge.belgetype);
			values.put("belgeno", belge.belgeno);
			values.put("toplamtutar", belge.toplamtutar.scaleByPowerOfTen(2).longValue());
			values.put("kar", belge.kar.scaleByPowerOfTen(2).longValue());
			values.put("indirim", belge.indirim.scaleByPowerOfTen(2).longValue());
			values.put("kdv", belge.kdv.scaleByPowerOfTen(2).longValue());
			values.put("note", belge.note);
            values.put("konum", belge.konum);
            values.put("exuuid", belge.exuuid);
			
			if(ct>0){
				db.update("Belge", values, "uuid = ?",new String[]{String.valueOf(belge.uuid)});
			}
			else{
				db.insert("Belge", null, values);
			}
			
			// Rows are saved only when a non-null, non-empty list is attached. Rows already in the
			// table are never deleted here, whether or not they appear in the list.
			if(belge.belgerowlist!=null){
				if(belge.belgerowlist.size()>0){
					SaveBelgeRowList(belge.belgerowlist);
				}
			}
			
			// Only a cariuuid longer than three characters is added, so null, empty and very short
			// values are left out.
			if(belge.cariuuid!=null){
				if(belge.cariuuid.length()>3){
					Constant.CariCalculate.add(belge.cariuuid);
				}
			}
			
			// Each kasa side is added on its own; a side whose id is 0 or below is not added.
			if(belge.verenkasaid>0){
				Constant.KasaCalculate.add(belge.verenkasaid);
			}
			
			if(belge.alankasaid>0){
				Constant.KasaCalculate.add(belge.alankasaid);
			}
		}
	}

	
	/**
	 * Saves each element in turn through SaveBelge, which also saves each element's rows.
	 */
	public void SaveBelgeList(List<Belge> blist){
		for(Belge b:blist){
			SaveBelge(b);
		}
	}
	
	/**
	 * Returns every Belge of the company, active or not, in no set order; konum, exuuid and the
	 * row list are left unset.
	 */
	public List<Belge> GetBelgeList(){
		List<Belge> blist=new ArrayList<Belge>();
		
		String query="SELECT  * FROM Belge WHERE companyid="+Constant.SabitUser.companyid;
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Belge b=new Belge();
            	
            	b.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	b.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	b.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	b.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	b.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	b.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	b.cariuuid=cursor.getString(cursor.getColumnIndex("cariuuid"));
            	b.caribalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("caribalance"))).scaleByPowerOfTen(-2);
            	b.alankasaid=cursor.getInt(cursor.getColumnIndex("alankasaid"));
            	b.verenkasaid=cursor.getInt(cursor.getColumnIndex("verenkasaid"));
            	b.kasabalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kasabalance"))).scaleByPowerOfTen(-2);
            	b.belgetarihi=cursor.getInt(cursor.getColumnIndex("belgetarihi"));
            	b.belgetype=cursor.getInt(cursor.getColumnIndex("belgetype"));
            	b.belgeno=cursor.getString(cursor.getColumnIndex("belgeno"));
            	b.toplamtutar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("toplamtutar"))).scaleByPowerOfTen(-2);
            	b.kar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kar"))).scaleByPowerOfTen(-2);
            	b.indirim=new BigDecimal(cursor.getLong(cursor.getColumnIndex("indirim"))).scaleByPowerOfTen(-2);
            	b.kdv=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kdv"))).scaleByPowerOfTen(-2);
            	b.note=cursor.getString(cursor.getColumnIndex("note"));
            		
            	blist.add(b);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return blist;
	}
	
	
	/**
	 * The ten active Belge of the company with the highest belgetarihi; Belge sharing a date come
	 * back in whatever order SQLite picks.
	 */
	public List<Belge> GetBelgeListForBelgeGecmis(){
		List<Belge> blist=new ArrayList<Belge>();
		
		String query="SELECT  * FROM Belge WHERE isactive=1 AND companyid="+Constant.SabitUser.companyid+" order by belgetarihi desc limit 10";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Belge b=new Belge();
            	
            	b.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	b.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	b.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	b.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	b.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	b.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	b.cariuuid=cursor.getString(cursor.getColumnIndex("cariuuid"));
            	b.caribalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("caribalance"))).scaleByPowerOfTen(-2);
            	b.alankasaid=cursor.getInt(cursor.getColumnIndex("alankasaid"));
            	b.verenkasaid=cursor.getInt(cursor.getColumnIndex("verenkasaid"));
            	b.kasabalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kasabalance"))).scaleByPowerOfTen(-2);
            	b.belgetarihi=cursor.getInt(cursor.getColumnIndex("belgetarihi"));
            	b.belgetype=cursor.getInt(cursor.getColumnIndex("belgetype"));
            	b.belgeno=cursor.getString(cursor.getColumnIndex("belgeno"));
            	b.toplamtutar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("toplamtutar"))).scaleByPowerOfTen(-2);
            	b.kar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kar"))).scaleByPowerOfTen(-2);
            	b.indirim=new BigDecimal(cursor.getLong(cursor.getColumnIndex("indirim"))).scaleByPowerOfTen(-2);
            	b.kdv=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kdv"))).scaleByPowerOfTen(-2);
            	b.note=cursor.getString(cursor.getColumnIndex("note"));
            	
            	blist.add(b);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return blist;		
	}

    /**
     * Both exuuid and cariuuid must match exactly; this reader fills exuuid, but not konum or the
     * row list.
     */
    public List<Belge> GetBelgeListByexuuidAndcariuuid(String exuuid,String cariuuid){
        List<Belge> blist=new ArrayList<Belge>();

        String query="SELECT  * FROM Belge WHERE isactive=1 AND companyid="+Constant.SabitUser.companyid+" AND exuuid=? AND cariuuid=? order by belgetarihi desc";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(exuuid), String.valueOf(cariuuid)});

        if (cursor.moveToFirst()) {
            do {
                Belge b=new Belge();

                b.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
                b.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
                b.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
                b.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
                b.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
                b.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
                b.cariuuid=cursor.getString(cursor.getColumnIndex("cariuuid"));
                b.caribalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("caribalance"))).scaleByPowerOfTen(-2);
                b.alankasaid=cursor.getInt(cursor.getColumnIndex("alankasaid"));
                b.verenkasaid=cursor.getInt(cursor.getColumnIndex("verenkasaid"));
                b.kasabalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kasabalance"))).scaleByPowerOfTen(-2);
                b.belgetarihi=cursor.getInt(cursor.getColumnIndex("belgetarihi"));
                b.belgetype=cursor.getInt(cursor.getColumnIndex("belgetype"));
                b.belgeno=cursor.getString(cursor.getColumnIndex("belgeno"));
                b.toplamtutar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("toplamtutar"))).scaleByPowerOfTen(-2);
                b.kar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kar"))).scaleByPowerOfTen(-2);
                b.indirim=new BigDecimal(cursor.getLong(cursor.getColumnIndex("indirim"))).scaleByPowerOfTen(-2);
                b.kdv=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kdv"))).scaleByPowerOfTen(-2);
                b.note=cursor.getString(cursor.getColumnIndex("note"));
                b.exuuid=cursor.getString(cursor.getColumnIndex("exuuid"));

                blist.add(b);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return blist;
    }

    /**
     * Active Belge of the company whose exuuid matches, newest belgetarihi first, with exuuid
     * filled but no rows attached.
     */
    public List<Belge> GetBelgeListByexuuid(String exuuid){
        List<Belge> blist=new ArrayList<Belge>();

        String query="SELECT  * FROM Belge WHERE isactive=1 AND companyid="+Constant.SabitUser.companyid+" AND exuuid=? order by belgetarihi desc";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(exuuid)});

        if (cursor.moveToFirst()) {
            do {
                Belge b=new Belge();

                b.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
                b.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
                b.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
                b.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
                b.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
                b.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
                b.cariuuid=cursor.getString(cursor.getColumnIndex("cariuuid"));
                b.caribalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("caribalance"))).scaleByPowerOfTen(-2);
                b.alankasaid=cursor.getInt(cursor.getColumnIndex("alankasaid"));
                b.verenkasaid=cursor.getInt(cursor.getColumnIndex("verenkasaid"));
                b.kasabalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kasabalance"))).scaleByPowerOfTen(-2);
                b.belgetarihi=cursor.getInt(cursor.getColumnIndex("belgetarihi"));
                b.belgetype=cursor.getInt(cursor.getColumnIndex("belgetype"));
                b.belgeno=cursor.getString(cursor.getColumnIndex("belgeno"));
                b.toplamtutar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("toplamtutar"))).scaleByPowerOfTen(-2);
                b.kar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kar"))).scaleByPowerOfTen(-2);
                b.indirim=new BigDecimal(cursor.getLong(cursor.getColumnIndex("indirim"))).scaleByPowerOfTen(-2);
                b.kdv=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kdv"))).scaleByPowerOfTen(-2);
                b.note=cursor.getString(cursor.getColumnIndex("note"));
                b.exuuid=cursor.getString(cursor.getColumnIndex("exuuid"));

                blist.add(b);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return blist;
    }

	/**
	 * Both date bounds are inclusive: with startdate 100 and enddate 200, Belge dated 100 and 200
	 * are kept.
	 */
	public List<Belge> GetBelgeListForCariGecmis(int startdate,int enddate,String  uuid){
		List<Belge> blist=new ArrayList<Belge>();
		
		String query="SELECT  * FROM Belge WHERE isactive=1 AND cariuuid=? AND belgetarihi>="+startdate+" AND belgetarihi<="+enddate+" AND companyid="+Constant.SabitUser.companyid+" order by belgetarihi desc";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(uuid)});
        
        if (cursor.moveToFirst()) {
            do {
            	Belge b=new Belge();
            	
            	b.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	b.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	b.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	b.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	b.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	b.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	b.cariuuid=cursor.getString(cursor.getColumnIndex("cariuuid"));
            	b.caribalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("caribalance"))).scaleByPowerOfTen(-2);
            	b.alankasaid=cursor.getInt(cursor.getColumnIndex("alankasaid"));
            	b.verenkasaid=cursor.getInt(cursor.getColumnIndex("verenkasaid"));
            	b.kasabalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kasabalance"))).scaleByPowerOfTen(-2);
            	b.belgetarihi=cursor.getInt(cursor.getColumnIndex("belgetarihi"));
            	b.belgetype=cursor.getInt(cursor.getColumnIndex("belgetype"));
            	b.belgeno=cursor.getString(cursor.getColumnIndex("belgeno"));
            	b.toplamtutar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("toplamtutar"))).scaleByPowerOfTen(-2);
            	b.kar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kar"))).scaleByPowerOfTen(-2);
            	b.indirim=new BigDecimal(cursor.getLong(cursor.getColumnIndex("indirim"))).scaleByPowerOfTen(-2);
            	b.kdv=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kdv"))).scaleByPowerOfTen(-2);
            	b.note=cursor.getString(cursor.getColumnIndex("note"));
            	
            	blist.add(b);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return blist;		
	}

	public List<Belge> GetBelgeListForIslemGecmis(int startdate,int enddate,String  uuid){
		List<Belge> blist=new ArrayList<Belge>();
		
		// An empty uuid matches every cari
		String query="SELECT  * FROM Belge WHERE isactive=1 AND (cariuuid=? OR ?='') AND belgetarihi>="+startdate+" AND belgetarihi<="+enddate+" AND companyid="+Constant.SabitUser.companyid+" order by belgetarihi desc";
		
		
        SQLiteDatabase db = this.getReadableDatabase();
        // uuid is bound twice, once for each placeholder; a null uuid becomes the text "null",
        // which neither matches a cariuuid nor counts as the empty value.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(uuid), String.valueOf(uuid)});
        
        if (cursor.moveToFirst()) {
            do {
            	Belge b=new Belge();
            	
            	b.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	b.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	b.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	b.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	b.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	b.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	b.cariuuid=cursor.getString(cursor.getColumnIndex("cariuuid"));
            	b.caribalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("caribalance"))).scaleByPowerOfTen(-2);
            	b.alankasaid=cursor.getInt(cursor.getColumnIndex("alankasaid"));
            	b.verenkasaid=cursor.getInt(cursor.getColumnIndex("verenkasaid"));
            	b.kasabalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kasabalance"))).scaleByPowerOfTen(-2);
            	b.belgetarihi=cursor.getInt(cursor.getColumnIndex("belgetarihi"));
            	b.belgetype=cursor.getInt(cursor.getColumnIndex("belgetype"));
            	b.belgeno=cursor.getString(cursor.getColumnIndex("belgeno"));
            	b.toplamtutar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("toplamtutar"))).scaleByPowerOfTen(-2);
            	b.kar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kar"))).scaleByPowerOfTen(-2);
            	b.indirim=new BigDecimal(cursor.getLong(cursor.getColumnIndex("indirim"))).scaleByPowerOfTen(-2);
            	b.kdv=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kdv"))).scaleByPowerOfTen(-2);
            	b.note=cursor.getString(cursor.getColumnIndex("note"));
            	
            	blist.add(b);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return blist;		
	}

	
	/**
	 * A Belge appears once whether the kasa is its alan side, its veren side or both; both date
	 * bounds are inclusive.
	 */
	public List<Belge> GetBelgeListForKasaGecmis(int startdate,int enddate,int  kasaid){
		List<Belge> blist=new ArrayList<Belge>();
		
		String query="SELECT  * FROM Belge WHERE isactive=1 AND (alankasaid="+kasaid+" OR verenkasaid="+kasaid+") AND belgetarihi>="+startdate+" AND belgetarihi<="+enddate+" AND companyid="+Constant.SabitUser.companyid+" order by belgetarihi desc";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Belge b=new Belge();
            	
            	b.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	b.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	b.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	b.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	b.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	b.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	b.cariuuid=cursor.getString(cursor.getColumnIndex("cariuuid"));
            	b.caribalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("caribalance"))).scaleByPowerOfTen(-2);
            	b.alankasaid=cursor.getInt(cursor.getColumnIndex("alankasaid"));
            	b.verenkasaid=cursor.getInt(cursor.getColumnIndex("verenkasaid"));
            	b.kasabalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kasabalance"))).scaleByPowerOfTen(-2);
            	b.belgetarihi=cursor.getInt(cursor.getColumnIndex("belgetarihi"));
            	b.belgetype=cursor.getInt(cursor.getColumnIndex("belgetype"));
            	b.belgeno=cursor.getString(cursor.getColumnIndex("belgeno"));
            	b.toplamtutar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("toplamtutar"))).scaleByPowerOfTen(-2);
            	b.kar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kar"))).scaleByPowerOfTen(-2);
            	b.indirim=new BigDecimal(cursor.getLong(cursor.getColumnIndex("indirim"))).scaleByPowerOfTen(-2);
            	b.kdv=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kdv"))).scaleByPowerOfTen(-2);
            	b.note=cursor.getString(cursor.getColumnIndex("note"));
            	
            	blist.add(b);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return blist;		
	}

	
	/**
	 * Keeps only belgetype 8, 2 and 9, and its bounds are exclusive, unlike the other history
	 * queries: with startdate 100 a Belge dated exactly 100 is left out.
	 */
	public List<Belge> GetBelgeListForKarRaporu(int startdate,int enddate){
		List<Belge> blist=new ArrayList<Belge>();
		
		String query="SELECT  * FROM Belge WHERE isactive=1 AND (belgetype=8 OR belgetype=2 OR belgetype=9) AND belgetarihi>"+startdate+" AND belgetarihi<"+enddate+" AND companyid="+Constant.SabitUser.companyid+" order by belgetarihi desc";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Belge b=new Belge();
            	
            	b.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	b.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	b.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	b.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	b.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	b.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	b.cariuuid=cursor.getString(cursor.getColumnIndex("cariuuid"));
            	b.caribalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("caribalance"))).scaleByPowerOfTen(-2);
            	b.alankasaid=cursor.getInt(cursor.getColumnIndex("alankasaid"));
            	b.verenkasaid=cursor.getInt(cursor.getColumnIndex("verenkasaid"));
            	b.kasabalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kasabalance"))).scaleByPowerOfTen(-2);
            	b.belgetarihi=cursor.getInt(cursor.getColumnIndex("belgetarihi"));
            	b.belgetype=cursor.getInt(cursor.getColumnIndex("belgetype"));
            	b.belgeno=cursor.getString(cursor.getColumnIndex("belgeno"));
            	b.toplamtutar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("toplamtutar"))).scaleByPowerOfTen(-2);
            	b.kar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kar"))).scaleByPowerOfTen(-2);
            	b.indirim=new BigDecimal(cursor.getLong(cursor.getColumnIndex("indirim"))).scaleByPowerOfTen(-2);
            	b.kdv=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kdv"))).scaleByPowerOfTen(-2);
            	b.note=cursor.getString(cursor.getColumnIndex("note"));
            	
            	blist.add(b);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return blist;		
	}
	
	/**
	 * Fills the header, konum and exuuid included, from the matching row; uuid is the primary key,
	 * so at most one row is read.
	 */
	public Belge GetBelgeByuuid(String uuid){
		String query="SELECT  * FROM Belge WHERE uuid=?";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(uuid)});
        
        Belge b=new Belge();
        
        if (cursor.moveToFirst()) {
            do {
            	
            	b.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	b.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	b.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	b.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	b.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	b.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	b.cariuuid=cursor.getString(cursor.getColumnIndex("cariuuid"));
            	b.caribalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("caribalance"))).scaleByPowerOfTen(-2);
            	b.alankasaid=cursor.getInt(cursor.getColumnIndex("alankasaid"));
            	b.verenkasaid=cursor.getInt(cursor.getColumnIndex("verenkasaid"));
            	b.kasabalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kasabalance"))).scaleByPowerOfTen(-2);
            	b.belgetarihi=cursor.getInt(cursor.getColumnIndex("belgetarihi"));
            	b.belgetype=cursor.getInt(cursor.getColumnIndex("belgetype"));
            	b.belgeno=cursor.getString(cursor.getColumnIndex("belgeno"));
            	b.toplamtutar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("toplamtutar"))).scaleByPowerOfTen(-2);
            	b.kar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kar"))).scaleByPowerOfTen(-2);
            	b.indirim=new BigDecimal(cursor.getLong(cursor.getColumnIndex("indirim"))).scaleByPowerOfTen(-2);
            	b.kdv=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kdv"))).scaleByPowerOfTen(-2);
            	b.note=cursor.getString(cursor.getColumnIndex("note"));
            	b.konum=cursor.getString(cursor.getColumnIndex("konum"));
            	b.exuuid=cursor.getString(cursor.getColumnIndex("exuuid"));

            } while (cursor.moveToNext());
        }
        
        // Attaches every row of the Belge whatever its isactive;
        // GetBelgeRowListByBelgeuuidOnlyActive is the variant that keeps only active rows.
        b.belgerowlist=GetBelgeRowListByBelgeuuid(b.uuid);
        
        cursor.close();
        
        return b;
	}
	
	/**
	 * Reads the largest updatetime among the company's Belge rows.
	 */
	public int GetBelgeLastutime(){
		SQLiteDatabase db=this.getWritableDatabase();
		
  		Cursor cr=db.rawQuery("select MAX(updatetime) from Belge where companyid="+Constant.SabitUser.companyid, null);
  		cr.moveToFirst();
  		int ct=cr.getInt(0);
  		cr.close();
  		
  		return ct;
	}
	
	/**
	 * Picks the company's Belge with updatetime 0, filling konum and exuuid but no rows; BelgeRow
	 * has its own ForSenkron query.
	 */
	public List<Belge> GetBelgeListForSenkron(){
		List<Belge> blist=new ArrayList<Belge>();
		
		String query="SELECT  * FROM Belge WHERE companyid="+Constant.SabitUser.companyid+" AND updatetime=0";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Belge b=new Belge();
            	
            	b.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	b.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	b.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	b.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	b.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	b.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	b.cariuuid=cursor.getString(cursor.getColumnIndex("cariuuid"));
            	b.caribalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("caribalance"))).scaleByPowerOfTen(-2);
            	b.alankasaid=cursor.getInt(cursor.getColumnIndex("alankasaid"));
            	b.verenkasaid=cursor.getInt(cursor.getColumnIndex("verenkasaid"));
            	b.kasabalance=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kasabalance"))).scaleByPowerOfTen(-2);
            	b.belgetarihi=cursor.getInt(cursor.getColumnIndex("belgetarihi"));
            	b.belgetype=cursor.getInt(cursor.getColumnIndex("belgetype"));
            	b.belgeno=cursor.getString(cursor.getColumnIndex("belgeno"));
            	b.toplamtutar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("toplamtutar"))).scaleByPowerOfTen(-2);
            	b.kar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kar"))).scaleByPowerOfTen(-2);
            	b.indirim=new BigDecimal(cursor.getLong(cursor.getColumnIndex("indirim"))).scaleByPowerOfTen(-2);
            	b.kdv=new BigDecimal(cursor.getLong(cursor.getColumnIndex("kdv"))).scaleByPowerOfTen(-2);
            	b.note=cursor.getString(cursor.getColumnIndex("note"));
            	b.konum=cursor.getString(cursor.getColumnIndex("konum"));
            	b.exuuid=cursor.getString(cursor.getColumnIndex("exuuid"));

            	blist.add(b);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return blist;
	}


	//Belge-End


		
		//BelgeRow-Start

		public void SaveBelgeRow(BelgeRow brow){
			// Upserts one BelgeRow by uuid and adds its stok uuid to Constant.StokCalculate. It
			// does not check that the Belge named by belgeuuid exists.
			SQLiteDatabase db=this.getWritableDatabase();
			
			if(brow.uuid.length()>0){
				Cursor cr=db.rawQuery("select count(*) from BelgeRow where uuid=?", new String[]{brow.uuid});
				cr.moveToFirst();
				int ct=cr.getInt(0);
				cr.close();
				
				ContentValues values = new ContentValues();
				
				values.put("uuid", brow.uuid);
				values.put("belgeuuid", brow.belgeuuid);
				values.put("isactive", brow.isactive);
				values.put("updatetime", brow.updatetime);
				values.put("cuserid", brow.cuserid);
				values.put("uuserid", brow.uuserid);
				values.put("companyid", brow.companyid);
				values.put("stokuuid", brow.stokuuid);
				values.put("alandepoid", brow.alandepoid);
				values.put("verendepoid", brow.verendepoid);
				// Prices are stored as hundredths and miktar as thousandths: a miktar of 2.5
				// becomes 2500, while 0.0004 becomes 0.4 and is truncated to 0.
				values.put("stokalis", brow.stokalis.scaleByPowerOfTen(2).longValue());
				values.put("stoksatis", brow.stoksatis.scaleByPowerOfTen(2).longValue());
				values.put("miktar", brow.miktar.scaleByPowerOfTen(3).longValue());
				
				if(ct>0){
					db.update("BelgeRow", values, "uuid = ?",new String[]{String.valueOf(brow.uuid)});
				}
				else{
					db.insert("BelgeRow", null, values);
				}
				
				// Only a stokuuid longer than three characters is added, the same length rule that
				// SaveDepoStok and rutRowStokMiktarHesapla apply.
				if(brow.stokuuid!=null){
					if(brow.stokuuid.length()>3){
						Constant.StokCalculate.add(brow.stokuuid);					
					}
				}
			}
		}

		
		/**
		 * Saves each row in turn through SaveBelgeRow.
		 */
		public void SaveBelgeRowList(List<BelgeRow> brlist){
			for(BelgeRow br:brlist){
				SaveBelgeRow(br);
			}
		}
		
		/**
		 * Returns every row of the Belge for the current company, whatever its isactive, in no set
		 * order.
		 */
		public List<BelgeRow> GetBelgeRowListByBelgeuuid(String belgeuuid){
			List<BelgeRow> browlist=new ArrayList<BelgeRow>();
			
			String query="SELECT  * FROM BelgeRow WHERE companyid="+Constant.SabitUser.companyid+" AND belgeuuid=?";
			
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(belgeuuid)});
	        
	        if (cursor.moveToFirst()) {
	            do {
	            	BelgeRow brow=new BelgeRow();
	            	
	            	brow.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
	            	brow.belgeuuid=cursor.getString(cursor.getColumnIndex("belgeuuid"));
	            	brow.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
	            	brow.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
	            	brow.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
	            	brow.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
	            	brow.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
	            	brow.stokuuid=cursor.getString(cursor.getColumnIndex("stokuuid"));
	            	brow.alandepoid=cursor.getInt(cursor.getColumnIndex("alandepoid"));
	            	brow.verendepoid=cursor.getInt(cursor.getColumnIndex("verendepoid"));
	            	brow.stokalis=new BigDecimal(cursor.getLong(cursor.getColumnIndex("stokalis"))).scaleByPowerOfTen(-2);
	            	brow.stoksatis=new BigDecimal(cursor.getLong(cursor.getColumnIndex("stoksatis"))).scaleByPowerOfTen(-2);
	            	// Reverses the thousandths encoding: a stored 2500 becomes 2.500.
	            	brow.miktar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("miktar"))).scaleByPowerOfTen(-3);
	            	
	            	browlist.add(brow);
	            } while (cursor.moveToNext());
	        }
	        
	        cursor.close();
	        
	        return browlist;
		}
		
		/**
		 * Same as GetBelgeRowListByBelgeuuid but keeps only rows with isactive 1.
		 */
		public List<BelgeRow> GetBelgeRowListByBelgeuuidOnlyActive(String belgeuuid){
			List<BelgeRow> browlist=new ArrayList<BelgeRow>();
			
			String query="SELECT  * FROM BelgeRow WHERE isactive=1 AND companyid="+Constant.SabitUser.companyid+" AND belgeuuid=?";
			
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(belgeuuid)});
	        
	        if (cursor.moveToFirst()) {
	            do {
	            	BelgeRow brow=new BelgeRow();
	            	
	            	brow.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
	            	brow.belgeuuid=cursor.getString(cursor.getColumnIndex("belgeuuid"));
	            	brow.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
	            	brow.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
	            	brow.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
	            	brow.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
	            	brow.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
	            	brow.stokuuid=cursor.getString(cursor.getColumnIndex("stokuuid"));
	            	brow.alandepoid=cursor.getInt(cursor.getColumnIndex("alandepoid"));
	            	brow.verendepoid=cursor.getInt(cursor.getColumnIndex("verendepoid"));
	            	brow.stokalis=new BigDecimal(cursor.getLong(cursor.getColumnIndex("stokalis"))).scaleByPowerOfTen(-2);
	            	brow.stoksatis=new BigDecimal(cursor.getLong(cursor.getColumnIndex("stoksatis"))).scaleByPowerOfTen(-2);
	            	brow.miktar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("miktar"))).scaleByPowerOfTen(-3);
	            	
	            	browlist.add(brow);
	            } while (cursor.moveToNext());
	        }
	        
	        cursor.close();
	        
	        return browlist;
		}

		public List<BelgeRow> GetBelgeRowListForDepoStokGecmis(String  stokuuid,int depoid,int startdate,int enddate){
			List<BelgeRow> blist=new ArrayList<BelgeRow>();
			
			// Joins each row to its Belge so the inclusive date bounds apply to the Belge's
			// belgetarihi; rows that move the stok into or out of depoid both count, and there is
			// no companyid filter.
			String query="SELECT  a.* FROM BelgeRow a INNER JOIN Belge b ON a.belgeuuid=b.uuid WHERE a.isactive=1 AND a.stokuuid=? AND (a.alandepoid="+depoid+" OR a.verendepoid="+depoid+") AND b.belgetarihi>="+startdate+" AND b.belgetarihi<="+enddate+" order by b.belgetarihi desc";
			
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(stokuuid)});
	        
	        if (cursor.moveToFirst()) {
	            do {
	            	BelgeRow brow=new BelgeRow();
	            	
	            	brow.uuid=cursor.getString(cursor.getColumnIndex("a.uuid"));
	            	brow.belgeuuid=cursor.getString(cursor.getColumnIndex("a.belgeuuid"));
	            	brow.isactive=cursor.getInt(cursor.getColumnIndex("a.isactive"));
	            	brow.updatetime=cursor.getInt(cursor.getColumnIndex("a.updatetime"));
	            	brow.cuserid=cursor.getInt(cursor.getColumnIndex("a.cuserid"));
	            	brow.uuserid=cursor.getInt(cursor.getColumnIndex("a.uuserid"));
	            	brow.companyid=cursor.getInt(cursor.getColumnIndex("a.companyid"));
	            	brow.stokuuid=cursor.getString(cursor.getColumnIndex("a.stokuuid"));
	            	brow.alandepoid=cursor.getInt(cursor.getColumnIndex("a.alandepoid"));
	            	brow.verendepoid=cursor.getInt(cursor.getColumnIndex("a.verendepoid"));
	            	brow.stokalis=new BigDecimal(cursor.getLong(cursor.getColumnIndex("a.stokalis"))).scaleByPowerOfTen(-2);
	            	brow.stoksatis=new BigDecimal(cursor.getLong(cursor.getColumnIndex("a.stoksatis"))).scaleByPowerOfTen(-2);
	            	brow.miktar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("a.miktar"))).scaleByPowerOfTen(-3);
	            	
	            	blist.add(brow);
	            } while (cursor.moveToNext());
	        }
	        
	        cursor.close();
	        return blist;		
		}

		
		/**
		 * Reads the largest updatetime among the company's BelgeRow rows.
		 */
		public int GetBelgeRowLastutime(){
			SQLiteDatabase db=this.getWritableDatabase();
			
	  		Cursor cr=db.rawQuery("select MAX(updatetime) from BelgeRow where companyid="+Constant.SabitUser.companyid, null);
	  		cr.moveToFirst();
	  		int ct=cr.getInt(0);
	  		cr.close();
	  		
	  		return ct;
		}
		
		/**
		 * Picks the company's BelgeRow rows whose updatetime is still 0, whatever their isactive.
		 */
		public List<BelgeRow> GetBelgeRowListForSenkron(){
			List<BelgeRow>  blist= new ArrayList<BelgeRow>();
			
			String query="SELECT  * FROM BelgeRow WHERE companyid="+Constant.SabitUser.companyid+" AND updatetime=0";
			
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(query, null);
	        
	        if (cursor.moveToFirst()) {
	            do {
	            	BelgeRow b=new BelgeRow();
	            	
	            	b.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
	            	b.belgeuuid=cursor.getString(cursor.getColumnIndex("belgeuuid"));
	            	b.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
	            	b.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
	            	b.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
	            	b.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
	            	b.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
	            	b.stokuuid=cursor.getString(cursor.getColumnIndex("stokuuid"));
	            	b.alandepoid=cursor.getInt(cursor.getColumnIndex("alandepoid"));
	            	b.verendepoid=cursor.getInt(cursor.getColumnIndex("verendepoid"));
	            	b.stokalis=new BigDecimal(cursor.getLong(cursor.getColumnIndex("stokalis"))).scaleByPowerOfTen(-2);
	            	b.stoksatis=new BigDecimal(cursor.getLong(cursor.getColumnIndex("stoksatis"))).scaleByPowerOfTen(-2);
	            	b.miktar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("miktar"))).scaleByPowerOfTen(-3);

	            	blist.add(b);
	            } while (cursor.moveToNext());
	        }
	        
	        cursor.close();
	        return blist;
		}

		
		//BelgeRow-End
		

		//DepoStok-Start
		
		public void SaveDepoStok(DepoStok stok){
			// Writes one miktar per (stokuuid, depoid) pair. A null object, a depoid of 0 or
			// below, or a stokuuid of three characters or fewer writes nothing, although the
			// writable database is fetched first.
			SQLiteDatabase db=this.getWritableDatabase();
			
			if(stok!=null){
				if(stok.depoid>0 && stok.stokuuid!=null){
					if(stok.stokuuid.length()>3){
						// depoid is an int concatenated into the SQL, while stokuuid is bound
						// through the placeholder.
						Cursor cr=db.rawQuery("select count(*) from DepoStok where stokuuid=? AND depoid="+stok.depoid, new String[]{stok.stokuuid});
						cr.moveToFirst();
						int ct=cr.getInt(0);
						cr.close();
						
						ContentValues values = new ContentValues();
						
						values.put("stokuuid",stok.stokuuid);
						values.put("depoid", stok.depoid);
						values.put("updatetime", stok.updatetime);
						values.put("companyid", stok.companyid);
						// miktar must not be null; it is stored as thousandths, like
						// BelgeRow.miktar.
						values.put("miktar", stok.miktar.scaleByPowerOfTen(3).longValue());
						
						if(ct>0){
							// Updates by the same pair the count used, so if several rows share
							// the pair, all of them receive the new values.
							db.update("DepoStok", values, "stokuuid = ? AND depoid="+stok.depoid,new String[]{stok.stokuuid});
						}
						else{
							db.insert("DepoStok", null, values);
						}
					}
				}
			}
		}

		/**
		 * Every DepoStok row of the company, without the id column.
		 */
		public List<DepoStok> GetDepoStokList(){
			List<DepoStok> stoklist=new ArrayList<DepoStok>();
			
			String query="SELECT  * FROM DepoStok WHERE companyid="+Constant.SabitUser.companyid;
			
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(query, null);
	        
	        if (cursor.moveToFirst()) {
	            do {
	            	DepoStok w=new DepoStok();
	            	
	            	w.stokuuid=cursor.getString(cursor.getColumnIndex("stokuuid"));
	            	w.depoid=cursor.getInt(cursor.getColumnIndex("depoid"));
	            	w.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
	            	w.miktar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("miktar"))).scaleByPowerOfTen(-3);
	            	w.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));

	            	stoklist.add(w);
	            } while (cursor.moveToNext());
	        }
	        
	        cursor.close();
	        return stoklist;
		}
		
		public DepoStok GetDepoStokBystokuuidanddepoid(String stokuuid,int depoid){
			
			String query="SELECT  * FROM DepoStok WHERE companyid="+Constant.SabitUser.companyid+" AND stokuuid=? AND depoid="+depoid;
			
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(stokuuid)});
	        
	        
            // miktar starts at 0 so that a pair with no row still returns a usable zero quantity;
            // stokuuid and depoid then stay unset.
            DepoStok w=new DepoStok();
            w.miktar=new BigDecimal(0);
            
	        if (cursor.moveToFirst()) {
	            do {
	            	
	            	w.stokuuid=cursor.getString(cursor.getColumnIndex("stokuuid"));
	            	w.depoid=cursor.getInt(cursor.getColumnIndex("depoid"));
	            	w.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
	            	w.miktar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("miktar"))).scaleByPowerOfTen(-3);
	            	w.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));

	            } while (cursor.moveToNext());
	        }
	        
	        cursor.close();
	        
	        
	        
	        return w;
		}

		/**
		 * Only pairs whose Stok is active, sorted by stokname; the join drops DepoStok rows with
		 * no matching Stok, and there is no companyid filter.
		 */
		public List<DepoStok> GetDepoStokListByDepoid(int depoid){
			
			String query="SELECT  a.* FROM DepoStok a INNER JOIN Stok b ON a.stokuuid=b.uuid WHERE a.depoid="+depoid+" AND b.isactive=1 order by b.stokname";
			
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(query, null);
	        
            List<DepoStok> lst=new ArrayList<DepoStok>();

	        if (cursor.moveToFirst()) {
	            do {
	            	DepoStok w=new DepoStok();
		            w.miktar=new BigDecimal(0);

	            	w.stokuuid=cursor.getString(cursor.getColumnIndex("a.stokuuid"));
	            	w.depoid=cursor.getInt(cursor.getColumnIndex("a.depoid"));
	            	w.updatetime=cursor.getInt(cursor.getColumnIndex("a.updatetime"));
	            	w.miktar=new BigDecimal(cursor.getLong(cursor.getColumnIndex("a.miktar"))).scaleByPowerOfTen(-3);
	            	w.companyid=cursor.getInt(cursor.getColumnIndex("a.companyid"));

	                lst.add(w);
	            } while (cursor.moveToNext());
	        }
	        
	        cursor.close();
	        return lst;
		}
		
		/**
		 * Adds the per-depot miktar over the company's active depots, a depot with no row adding
		 * 0. Example: 2.500 in one depot and 1.250 in another give 3.750.
		 */
		public BigDecimal GetStokTotalCountBystokuuid(String stokuuid){
			List<Depo> dlist=GetDepoList(1);
			
			BigDecimal tt=new BigDecimal(0);
			
			for(Depo dp:dlist){
				DepoStok dpst=GetDepoStokBystokuuidanddepoid(stokuuid,dp.id);
				
				tt=tt.add(dpst.miktar);
			}
			
			return tt;
		}
		
		
		
		//DepoStok-End
		
		//User-Start
		
		public void SaveUser(User user){
			// Upserts one User by id; ids of 0 or below are skipped, and nothing is added to a
			// Calculate collection.
			SQLiteDatabase db=this.getWritableDatabase();
			
			if(user.id>0){
				Cursor cr=db.rawQuery("select count(*) from User where id="+user.id, null);
				cr.moveToFirst();
				int ct=cr.getInt(0);
				cr.close();
				
				ContentValues values = new ContentValues();
				
				values.put("id", user.id);
				values.put("updatetime", user.updatetime);
				values.put("isactive", user.isactive);
				values.put("companyid", user.companyid);
				values.put("username", user.username);
				values.put("name", user.name);
				values.put("surname", user.surname);
				values.put("groupid", user.groupid);
				
				if(ct>0){
					db.update("User", values, "id = ?",new String[]{String.valueOf(user.id)});
				}
				else{
					db.insert("User", null, values);
				}
			}
		}
		
		/**
		 * Saves each element in turn through SaveUser.
		 */
		public void SaveUserList(List<User> userlst){
			for(User u:userlst){
				SaveUser(u);
			}
		}

		/**
		 * Same isactive lower bound and company filter as the other list readers, unsorted.
		 */
		public List<User> GetUserList(int active){
			List<User> ulst=new ArrayList<User>();
			
			String query="SELECT  * FROM User WHERE isactive>="+active+" AND companyid="+Constant.SabitUser.companyid;
			
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(query, null);
	        
	        if (cursor.moveToFirst()) {
	            do {
	            	User u=new User();
	            	
	            	u.id=cursor.getInt(cursor.getColumnIndex("id"));
	            	u.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
	            	u.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
	            	u.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
	            	u.username=cursor.getString(cursor.getColumnIndex("username"));
	            	u.name=cursor.getString(cursor.getColumnIndex("name"));
	            	u.surname=cursor.getString(cursor.getColumnIndex("surname"));
					u.groupid=cursor.getInt(cursor.getColumnIndex("groupid"));
	            	
	            	ulst.add(u);
	            } while (cursor.moveToNext());
	        }
	        
	        cursor.close();
	        return ulst;
		}
		
		/**
		 * Looks up by id with no company filter; a missing id returns a new User with nothing read
		 * in.
		 */
		public User GetUserByid(int id){
			User u=new User();
			String query="SELECT  * FROM User WHERE id="+id;
			
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(query, null);
	        
	        if (cursor.moveToFirst()) {
	            do {
	                u=new User();
	            	u.id=cursor.getInt(cursor.getColumnIndex("id"));
	            	u.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
	            	u.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
	            	u.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
	            	u.username=cursor.getString(cursor.getColumnIndex("username"));
	            	u.name=cursor.getString(cursor.getColumnIndex("name"));
	            	u.surname=cursor.getString(cursor.getColumnIndex("surname"));
	            	u.groupid=cursor.getInt(cursor.getColumnIndex("groupid"));
	

	            } while (cursor.moveToNext());
	        }
	        
	        cursor.close();
	        return u;
		}

		/**
		 * Reads the largest updatetime among the company's User rows.
		 */
		public int GetUserLastutime(){
			SQLiteDatabase db=this.getWritableDatabase();
			
	  		Cursor cr=db.rawQuery("select MAX(updatetime) from User where companyid="+Constant.SabitUser.companyid, null);
	  		cr.moveToFirst();
	  		int ct=cr.getInt(0);
	  		cr.close();
	  		
	  		return ct;
		}


		//User-End
		
		
	//Mesaj-Start

	public void SaveMesaj(Mesaj mesaj){
		// Unlike the other uuid saves, this one accepts a null uuid without failing and writes
		// only when the uuid has more than two characters.
		SQLiteDatabase db=this.getWritableDatabase();
		
		if(mesaj.uuid!=null){
			if(mesaj.uuid.length()>2){
				Cursor cr=db.rawQuery("select count(*) from Mesaj where uuid=?", new String[]{mesaj.uuid});
				cr.moveToFirst();
				int ct=cr.getInt(0);
				cr.close();
				
				ContentValues values = new ContentValues();
				
				values.put("uuid", mesaj.uuid);
				values.put("isactive", mesaj.isactive);
				values.put("updatetime", mesaj.updatetime);
				values.put("cuserid", mesaj.cuserid);
				values.put("companyid", mesaj.companyid);
				values.put("usersendtime", mesaj.usersendtime);
				values.put("touserid", mesaj.touserid);
				values.put("mesaj", mesaj.mesaj);
				values.put("isread", mesaj.isread);
				values.put("readtime", mesaj.readtime);
				
				if(ct>0){
					db.update("Mesaj", values, "uuid = ?",new String[]{mesaj.uuid});
				}
				else{
					db.insert("Mesaj", null, values);
				}
			}
		}
	}
	
	/**
	 * Saves each element in turn through SaveMesaj.
	 */
	public void SaveMesajList(List<Mesaj> mesajlist){
		for(Mesaj m:mesajlist){
			SaveMesaj(m);
		}
	}
	
	/**
	 * Active messages that the current user sent or received, meaning cuserid or touserid equals
	 * Constant.SabitUser.id, with the oldest usersendtime first.
	 */
	public List<Mesaj> GetMesajList(){
		List<Mesaj> mlist=new ArrayList<Mesaj>();
		
		String query="SELECT  * FROM Mesaj WHERE isactive=1 AND companyid="+Constant.SabitUser.companyid+" AND (cuserid="+Constant.SabitUser.id+" OR touserid="+Constant.SabitUser.id+")  ORDER BY usersendtime";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Mesaj m=new Mesaj();
            	
            	m.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	m.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	m.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	m.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	m.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	m.usersendtime=cursor.getInt(cursor.getColumnIndex("usersendtime"));
            	m.touserid=cursor.getInt(cursor.getColumnIndex("touserid"));
            	m.mesaj=cursor.getString(cursor.getColumnIndex("mesaj"));
            	m.isread=cursor.getInt(cursor.getColumnIndex("isread"));
            	m.readtime=cursor.getInt(cursor.getColumnIndex("readtime"));
            	
            	
            	mlist.add(m);
            } while (cursor.moveToNext());
        }
		
        cursor.close();
        return mlist;
	}
	
	/**
	 * Reads the largest updatetime among the company's Mesaj rows.
	 */
	public int GetMesajLastutime(){
		SQLiteDatabase db=this.getWritableDatabase();
		
  		Cursor cr=db.rawQuery("select MAX(updatetime) from Mesaj where companyid="+Constant.SabitUser.companyid, null);
  		cr.moveToFirst();
  		int ct=cr.getInt(0);
  		cr.close();
  		
  		return ct;
	}
	
	/**
	 * Picks the company's Mesaj rows whose updatetime is still 0, active or not.
	 */
	public List<Mesaj> GetMesajListForSenkron(){
		List<Mesaj> msjlst=new ArrayList<Mesaj>();
		
		String query="SELECT  * FROM Mesaj WHERE companyid="+Constant.SabitUser.companyid+" AND updatetime=0";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Mesaj msj=new Mesaj();
            	
            	msj.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	msj.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	msj.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	msj.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	msj.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	msj.usersendtime=cursor.getInt(cursor.getColumnIndex("usersendtime"));
            	msj.touserid=cursor.getInt(cursor.getColumnIndex("touserid"));
            	msj.mesaj=cursor.getString(cursor.getColumnIndex("mesaj"));
            	msj.isread=cursor.getInt(cursor.getColumnIndex("isread"));
            	msj.readtime=cursor.getInt(cursor.getColumnIndex("readtime"));
            	
            	msjlst.add(msj);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return msjlst;
	}
	
	
	//Mesaj-End
	
	

	//Rut-Start
	public void SaveRut(Rut rut){
		// Upserts one Rut by uuid with the same pattern as SaveCari; the uuid must not be null,
		// and an empty one writes nothing.
		SQLiteDatabase db=this.getWritableDatabase();
		
		if(rut.uuid.length()>0){
			Cursor cr=db.rawQuery("select count(*) from Rut where uuid=?", new String[]{rut.uuid});
			cr.moveToFirst();
			int ct=cr.getInt(0);
			cr.close();
			
			ContentValues values = new ContentValues();
			
			values.put("uuid", rut.uuid);
			values.put("isactive", rut.isactive);
			values.put("updatetime", rut.updatetime);
			values.put("cuserid", rut.cuserid);
			values.put("uuserid", rut.uuserid);
			values.put("companyid", rut.companyid);
			values.put("cariler", rut.cariler);
			values.put("rutname", rut.rutname);
			values.put("note", rut.note);
			
			if(ct>0){
				db.update("Rut", values, "uuid = ?",new String[]{String.valueOf(rut.uuid)});
			}
			else{
				db.insert("Rut", null, values);
			}
		}
	}
	
	/**
	 * Saves each element in turn through SaveRut.
	 */
	public void SaveRutList(List<Rut> clist){
		for(Rut r:clist){
			SaveRut(r);
		}
	}
	
	/**
	 * Same isactive lower bound and company filter as GetCariList, sorted by rutname ignoring
	 * ASCII case.
	 */
	public List<Rut> GetRutList(int active){
		List<Rut> rtlst=new ArrayList<Rut>();
		
		String query="SELECT  * FROM Rut WHERE isactive>="+active+" AND companyid="+Constant.SabitUser.companyid+" ORDER BY rutname COLLATE NOCASE";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Rut r=new Rut();
            	
            	r.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	r.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	r.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	r.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	r.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	r.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	r.cariler=cursor.getString(cursor.getColumnIndex("cariler"));
            	r.rutname=cursor.getString(cursor.getColumnIndex("rutname"));
            	r.note=cursor.getString(cursor.getColumnIndex("note"));
            	
            	rtlst.add(r);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return rtlst;
	}
	
	public Rut GetRutByuuid(String uuid){
		Cari c=new Cari();
		c.uuid="";
		
		// Looks up by uuid with no company filter; a missing uuid returns a new Rut with nothing
		// read in.
		String query="SELECT  * FROM Rut WHERE uuid=?";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(uuid)});
        
        Rut r=new Rut();
        
        
        if (cursor.moveToFirst()) {
            do {
            	r.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	r.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	r.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	r.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	r.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	r.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	r.cariler=cursor.getString(cursor.getColumnIndex("cariler"));
            	r.rutname=cursor.getString(cursor.getColumnIndex("rutname"));
            	r.note=cursor.getString(cursor.getColumnIndex("note"));
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return r;
	}

	/**
	 * Reads the largest updatetime among the company's Rut rows.
	 */
	public int GetRutLastutime(){
		SQLiteDatabase db=this.getWritableDatabase();
		
  		Cursor cr=db.rawQuery("select MAX(updatetime) from Rut where companyid="+Constant.SabitUser.companyid, null);
  		cr.moveToFirst();
  		int ct=cr.getInt(0);
  		cr.close();
  		
  		return ct;
	}

	/**
	 * Picks the company's Rut rows whose updatetime is still 0, active or not.
	 */
	public List<Rut> GetRutListForSenkron(){
		List<Rut> clist=new ArrayList<Rut>();
		
		String query="SELECT  * FROM Rut WHERE companyid="+Constant.SabitUser.companyid+" AND updatetime=0";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	Rut r=new Rut();
            	
            	r.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	r.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	r.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	r.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	r.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	r.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	r.cariler=cursor.getString(cursor.getColumnIndex("cariler"));
            	r.rutname=cursor.getString(cursor.getColumnIndex("rutname"));
            	r.note=cursor.getString(cursor.getColumnIndex("note"));
            	
            	clist.add(r);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return clist;
	}
	//Rut-End

	//RutRow-Start
	
	public void SaveRutRow(RutRow rutrow){
		// Upserts one RutRow by uuid; the uuid must not be null, and an empty one writes nothing.
		SQLiteDatabase db=this.getWritableDatabase();
		
		if(rutrow.uuid.length()>0){
			Cursor cr=db.rawQuery("select count(*) from RutRow where uuid=?", new String[]{rutrow.uuid});
			cr.moveToFirst();
			int ct=cr.getInt(0);
			cr.close();
			
			ContentValues values = new ContentValues();
			
			values.put("uuid", rutrow.uuid);
			values.put("isactive", rutrow.isactive);
			values.put("updatetime", rutrow.updatetime);
			values.put("cuserid", rutrow.cuserid);
			values.put("uuserid", rutrow.uuserid);
			values.put("companyid", rutrow.companyid);
			values.put("rutuuid", rutrow.rutuuid);
			values.put("ctime", rutrow.ctime);
			values.put("etime", rutrow.etime);
			values.put("yetkiliid", rutrow.yetkiliid);
			values.put("note", rutrow.note);

			if(ct>0){
				db.update("RutRow", values, "uuid = ?",new String[]{String.valueOf(rutrow.uuid)});
			}
			else{
				db.insert("RutRow", null, values);
			}
		}
	}
	
	/**
	 * Saves each element in turn through SaveRutRow.
	 */
	public void SaveRutRowList(List<RutRow> clist){
		for(RutRow r:clist){
			SaveRutRow(r);
		}
	}
	
	/**
	 * Same isactive lower bound and company filter, sorted by ctime ascending, so the earliest
	 * ctime comes first.
	 */
	public List<RutRow> GetRutRowList(int active){
		List<RutRow> rutrowlst=new ArrayList<RutRow>();
		
		String query="SELECT  * FROM RutRow WHERE isactive>="+active+" AND companyid="+Constant.SabitUser.companyid+" ORDER BY ctime";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	RutRow rr=new RutRow();
            	
            	rr.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	rr.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	rr.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	rr.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	rr.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	rr.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	rr.rutuuid=cursor.getString(cursor.getColumnIndex("rutuuid"));
            	rr.ctime=cursor.getInt(cursor.getColumnIndex("ctime"));
            	rr.etime=cursor.getInt(cursor.getColumnIndex("etime"));
            	rr.yetkiliid=cursor.getInt(cursor.getColumnIndex("yetkiliid"));
            	rr.note=cursor.getString(cursor.getColumnIndex("note"));
            	
            	rutrowlst.add(rr);
            	
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return rutrowlst;
	}

	/**
	 * Only rows with etime 0, newest ctime first.
	 */
	public List<RutRow> GetRutRowListForAcikRutlar(int active)
    {
        List<RutRow> rutrowlst=new ArrayList<RutRow>();

        String query="SELECT  * FROM RutRow WHERE isactive>="+active+" AND etime=0 AND companyid="+Constant.SabitUser.companyid+" ORDER BY ctime DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                RutRow rr=new RutRow();

                rr.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
                rr.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
                rr.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
                rr.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
                rr.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
                rr.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
                rr.rutuuid=cursor.getString(cursor.getColumnIndex("rutuuid"));
                rr.ctime=cursor.getInt(cursor.getColumnIndex("ctime"));
                rr.etime=cursor.getInt(cursor.getColumnIndex("etime"));
                rr.yetkiliid=cursor.getInt(cursor.getColumnIndex("yetkiliid"));
                rr.note=cursor.getString(cursor.getColumnIndex("note"));

                rutrowlst.add(rr);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return rutrowlst;
    }

	/**
	 * Only rows with etime above 0, newest ctime first; etime is the only filter that differs from
	 * GetRutRowListForAcikRutlar.
	 */
	public List<RutRow> GetRutRowListForKapaliRutlar(int active)
    {
        List<RutRow> rutrowlst = new ArrayList<RutRow>();

        String query = "SELECT  * FROM RutRow WHERE isactive>=" + active + " AND etime>0 AND companyid=" + Constant.SabitUser.companyid + " ORDER BY ctime DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst())
        {
            do
            {
                RutRow rr = new RutRow();

                rr.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                rr.isactive = cursor.getInt(cursor.getColumnIndex("isactive"));
                rr.updatetime = cursor.getInt(cursor.getColumnIndex("updatetime"));
                rr.cuserid = cursor.getInt(cursor.getColumnIndex("cuserid"));
                rr.uuserid = cursor.getInt(cursor.getColumnIndex("uuserid"));
                rr.companyid = cursor.getInt(cursor.getColumnIndex("companyid"));
                rr.rutuuid = cursor.getString(cursor.getColumnIndex("rutuuid"));
                rr.ctime = cursor.getInt(cursor.getColumnIndex("ctime"));
                rr.etime = cursor.getInt(cursor.getColumnIndex("etime"));
                rr.yetkiliid = cursor.getInt(cursor.getColumnIndex("yetkiliid"));
                rr.note = cursor.getString(cursor.getColumnIndex("note"));

                rutrowlst.add(rr);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return rutrowlst;
    }

	public RutRow GetRutRowByuuid(String uuid){
		
		
		// Looks up by uuid with no company filter; a missing uuid returns a new RutRow with
		// nothing read in.
		String query="SELECT  * FROM RutRow WHERE uuid=?";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(uuid)});
        
        RutRow r=new RutRow();
        
        
        if (cursor.moveToFirst()) {
            do {
            	r.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	r.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	r.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	r.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	r.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	r.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	r.rutuuid=cursor.getString(cursor.getColumnIndex("rutuuid"));
            	r.ctime=cursor.getInt(cursor.getColumnIndex("ctime"));
            	r.etime=cursor.getInt(cursor.getColumnIndex("etime"));
            	r.yetkiliid=cursor.getInt(cursor.getColumnIndex("yetkiliid"));
            	r.note=cursor.getString(cursor.getColumnIndex("note"));
            	
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return r;
	}

	/**
	 * Reads the largest updatetime among the company's RutRow rows.
	 */
	public int GetRutRowLastutime(){
		SQLiteDatabase db=this.getWritableDatabase();
		
  		Cursor cr=db.rawQuery("select MAX(updatetime) from RutRow where companyid="+Constant.SabitUser.companyid, null);
  		cr.moveToFirst();
  		int ct=cr.getInt(0);
  		cr.close();
  		
  		return ct;
	}

	/**
	 * Picks the company's RutRow rows whose updatetime is still 0, active or not.
	 */
	public List<RutRow> GetRutRowListForSenkron(){
		List<RutRow> rutrowlst=new ArrayList<RutRow>();
		
		String query="SELECT  * FROM RutRow WHERE companyid="+Constant.SabitUser.companyid+" AND updatetime=0";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
            	RutRow rr=new RutRow();
            	
            	rr.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            	rr.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
            	rr.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
            	rr.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
            	rr.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
            	rr.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
            	rr.rutuuid=cursor.getString(cursor.getColumnIndex("rutuuid"));
            	rr.ctime=cursor.getInt(cursor.getColumnIndex("ctime"));
            	rr.etime=cursor.getInt(cursor.getColumnIndex("etime"));
            	rr.yetkiliid=cursor.getInt(cursor.getColumnIndex("yetkiliid"));
            	rr.note=cursor.getString(cursor.getColumnIndex("note"));
            	
            	rutrowlst.add(rr);
            	
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return rutrowlst;
	}
	
	//RutRow-End

    public String GetYetkiliRutRowuuidByYetkiliId(int yetkiliid){
        // Returns the uuid of the company's RutRow with etime 0 for this yetkiliid, or "" when
        // there is none; if several match, the last row the cursor returns wins, and the other
        // fields read into rr are thrown away.
        String query="SELECT  * FROM RutRow WHERE companyid="+Constant.SabitUser.companyid+" AND etime=0 AND yetkiliid="+yetkiliid;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        String uuid="";

        if (cursor.moveToFirst()) {
            do {
                RutRow rr=new RutRow();

                rr.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
                rr.isactive=cursor.getInt(cursor.getColumnIndex("isactive"));
                rr.updatetime=cursor.getInt(cursor.getColumnIndex("updatetime"));
                rr.cuserid=cursor.getInt(cursor.getColumnIndex("cuserid"));
                rr.uuserid=cursor.getInt(cursor.getColumnIndex("uuserid"));
                rr.companyid=cursor.getInt(cursor.getColumnIndex("companyid"));
                rr.rutuuid=cursor.getString(cursor.getColumnIndex("rutuuid"));
                rr.ctime=cursor.getInt(cursor.getColumnIndex("ctime"));
                rr.etime=cursor.getInt(cursor.getColumnIndex("etime"));
                rr.yetkiliid=cursor.getInt(cursor.getColumnIndex("yetkiliid"));
                rr.note=cursor.getString(cursor.getColumnIndex("note"));

                uuid=rr.uuid;
            } while (cursor.moveToNext());
        }

        cursor.close();

        return uuid;
    }

    //CalculateStart
	
	public void caribalanceHesapla(String uuid){
		// Recomputes a Cari balance as the sum of caribalance over its active Belge and writes it
		// back; a null uuid, or one of three characters or fewer, is ignored. Example: stored
		// 1500, -250 and 300 give 1550, a balance of 15.50.
		if(uuid!=null){
			if(uuid.length()>3){
				// If no Cari row has this uuid, the placeholder comes back with an empty uuid, and
				// the SaveCari call below then writes nothing.
				Cari cr=GetCariByuuid(uuid);
				SQLiteDatabase db=this.getWritableDatabase();
		  		Cursor ctr=db.rawQuery("select SUM(caribalance) from Belge where isactive=1 AND companyid="+Constant.SabitUser.companyid+" AND cariuuid=?", new String[]{uuid});
		  		ctr.moveToFirst();
		  		Long caribalance=ctr.getLong(0);
		  		
		  		ctr.close();
		  		
		  		cr.balance=new BigDecimal(caribalance).scaleByPowerOfTen(-2);
		  		
		  		// Every other field is written back as it was read, and SaveCari adds the uuid to
		  		// Constant.CariCalculate once more.
		  		SaveCari(cr);
		  		
			}
		}
	}
	
	/**
	 * For each active depot of the company, rebuilds the DepoStok miktar of one stok as the
	 * incoming minus the outgoing quantity from active BelgeRow rows, and saves it through
	 * SaveDepoStok.
	 */
	public void depostokHesapla(String stokuuid){
		SQLiteDatabase db=this.getWritableDatabase();

		List<Depo> dlist=GetDepoList(1);
		
		for(Depo dp:dlist){
	  		// Sums the rows whose alandepoid is this depot; a row whose alandepoid and verendepoid
	  		// are both this depot is counted in both sums and nets to zero.
	  		Cursor calan=db.rawQuery("select SUM(miktar) from BelgeRow where isactive=1 AND companyid="+Constant.SabitUser.companyid+" AND stokuuid=? AND alandepoid="+dp.id, new String[]{String.valueOf(stokuuid)});
	  		calan.moveToFirst();
	  		Long aland=calan.getLong(0);
	  		
	  		calan.close();
	  		
	  		Cursor cveren=db.rawQuery("select SUM(miktar) from BelgeRow where isactive=1 AND companyid="+Constant.SabitUser.companyid+" AND stokuuid=? AND verendepoid="+dp.id, new String[]{String.valueOf(stokuuid)});
	  		cveren.moveToFirst();
	  		Long veren=cveren.getLong(0);
	  		cveren.close();

	  		// Example: an incoming sum of 7000 and an outgoing sum of 1500 give 5500, saved as a
	  		// miktar of 5.500.
	  		BigDecimal mkt=new BigDecimal(aland-veren).scaleByPowerOfTen(-3);
	  		
	  		DepoStok  dpstk=new DepoStok();
	  		dpstk.miktar=mkt;
	  		dpstk.companyid=Constant.SabitUser.companyid;
	  		dpstk.stokuuid=stokuuid;
	  		dpstk.depoid=dp.id;
	  		
	  		// SaveDepoStok skips a stokuuid of three characters or fewer, so such values are
	  		// summed but never written.
	  		SaveDepoStok(dpstk);
  		
		}
	}
	
	/**
	 * A Kasa balance is the kasabalance of active Belge naming it as alankasaid, minus those
	 * naming it as verenkasaid. Example: 150000 in and 40000 out give 110000, saved as 1100.00. A
	 * kasaid of 0 or below does nothing.
	 */
	public void kasaBalanceHesapla(int kasaid){
		if(kasaid>0){
			SQLiteDatabase db=this.getWritableDatabase();
	  		Cursor ctr=db.rawQuery("select SUM(kasabalance) from Belge where isactive=1 AND companyid="+Constant.SabitUser.companyid+" AND alankasaid="+kasaid, null);
	  		ctr.moveToFirst();
	  		Long al=ctr.getLong(0);
	  		ctr.close();
	  		
	  		Cursor ctr1=db.rawQuery("select SUM(kasabalance) from Belge where isactive=1 AND companyid="+Constant.SabitUser.companyid+" AND verenkasaid="+kasaid, null);
	  		ctr1.moveToFirst();
	  		Long ver=ctr1.getLong(0);
	  		ctr1.close();
	  		
	  		// Loads the existing Kasa so that only balance changes; SaveKasa writes the other
	  		// fields back as read and adds the id to Constant.KasaCalculate again.
	  		Kasa kasa=GetKasaByid(kasaid);
	  		
	  		kasa.balance=new BigDecimal(al-ver).scaleByPowerOfTen(-2);
	  		
	  		SaveKasa(kasa);

		}
	}

    /**
     * Same in-minus-out total as kasaBalanceHesapla, but limited to Belge whose exuuid matches,
     * and the Kasa is returned without being saved; a kasaid of 0 or below returns a new, unfilled
     * Kasa.
     */
    public Kasa rutRowKasaBalanceHesapla(int kasaid,String exuuid){
        Kasa kasa=new Kasa();
        if(kasaid>0){
            SQLiteDatabase db=this.getWritableDatabase();
            Cursor ctr=db.rawQuery("select SUM(kasabalance) from Belge where exuuid=? AND isactive=1 AND companyid="+Constant.SabitUser.companyid+" AND alankasaid="+kasaid, new String[]{String.valueOf(exuuid)});
            ctr.moveToFirst();
            Long al=ctr.getLong(0);
            ctr.close();

            Cursor ctr1=db.rawQuery("select SUM(kasabalance) from Belge where exuuid=? AND isactive=1 AND companyid="+Constant.SabitUser.companyid+" AND verenkasaid="+kasaid, new String[]{String.valueOf(exuuid)});
            ctr1.moveToFirst();
            Long ver=ctr1.getLong(0);
            ctr1.close();

            kasa=GetKasaByid(kasaid);

            kasa.balance=new BigDecimal(al-ver).scaleByPowerOfTen(-2);

        }

        return kasa;
    }

    /**
     * Net quantity of one stok over active rows whose Belge has the given exuuid: rows with any
     * alandepoid above 0 count in, rows with any verendepoid above 0 count out, whatever the
     * depot. stokuuid must not be null, and one of three characters or fewer returns 0. Example:
     * 4000 in and 1000 out give 3.000.
     */
    public BigDecimal rutRowStokMiktarHesapla(String stokuuid,String exuuid){
        BigDecimal mkt=new BigDecimal(0);
        if(stokuuid.length()>3){
            SQLiteDatabase db=this.getWritableDatabase();
            // The join is what ties each row to the exuuid of its Belge; the isactive filter
            // applies only to the rows, not to the Belge.
            Cursor ctr=db.rawQuery("SELECT SUM(a.miktar) FROM BelgeRow a INNER JOIN Belge b ON a.belgeuuid=b.uuid WHERE a.isactive=1 AND a.stokuuid=? AND b.exuuid=? AND a.alandepoid>0", new String[]{stokuuid, String.valueOf(exuuid)});
            ctr.moveToFirst();
            Long al=ctr.getLong(0);
            ctr.close();

            Cursor ctr1=db.rawQuery("SELECT SUM(a.miktar) FROM BelgeRow a INNER JOIN Belge b ON a.belgeuuid=b.uuid WHERE a.isactive=1 AND a.stokuuid=? AND b.exuuid=? AND a.verendepoid>0", new String[]{stokuuid, String.valueOf(exuuid)});
            ctr1.moveToFirst();
            Long ver=ctr1.getLong(0);
            ctr1.close();

            mkt=new BigDecimal(al-ver).scaleByPowerOfTen(-3);

        }

        return mkt;
    }
	//CalculateEnd
}
