/*
 * Keeps download records in a "filelist" table and acts on them. It inserts a record built from
 * the first element of a vector, reads back the file name, purpose or app version of the first
 * row, and updates a row's state. After a download, rows typed "exe" have their file copied to a
 * fixed directory on external storage and opened with a MIME type chosen from the extension. Each
 * database method takes a writable database from the helper, stores it in the shared db field and
 * closes it in finally, so these calls share one field and must not overlap across threads.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * 本地文件下载数据库相关操作。
 */
public class DownloadRecordStore {
    /**
     * 初始化 SQLiteDatabase 和 SQLHelper 对象
     */
    private Context context = AppFacade.getActivity().getActivity();
    /**
     * Built when the store is created from the activity context. release() closes it and sets it
     * to null.
     */
    private FileDatabaseHelper helper = new FileDatabaseHelper(context);
    /**
     * Every method overwrites this field and closes it before returning.
     */
    private SQLiteDatabase db;
    
    /**
     * 名称：getFirstFileName
     * 描述：查询下载信息表中第一条记录的文件名
     * params：无
     * return：第一条记录的文件名，没有记录时返回空串
     */
    public String getFirstFileName(){
        String fileVersion = "";
        try{
    		db = helper.getWritableDatabase();
    		if (db != null) {              
               Cursor cursor = null;
               String[] returnColumn  = new String[]{"filename", "purpose"};
               // No selection or ordering is given, so "first" means whichever row SQLite returns
               // first.
               cursor = db.query("filelist", returnColumn, null, null,
                       null, null, null);

               if (cursor != null && cursor.moveToFirst()) {       
                   fileVersion = cursor.getString(0);
               }

               if (cursor != null) {
                   cursor.close();
               }
           }
    	}catch(Exception e){
    		e.printStackTrace();	
    	}finally{
    	    if(db != null){
    	        db.close();
    	    }
    	}
        // Also the empty string when opening or querying throws, because exceptions are printed
        // and swallowed.
        return fileVersion;
    }
    
    /**
     * 名称：getPurpose
     * 描述：查询下载信息表中第一条记录的purpose字段
     * params：无
     * return：purpose字段的值，没有记录时返回null
     */
    public String getPurpose(){
        String fileName = null;
        try{
    		db = helper.getWritableDatabase();
    		if (db != null) {              
               Cursor cursor = null;
               String[] returnColumn  = new String[]{"purpose"};
               // An empty selection string adds no WHERE clause, so this also reads the first row
               // of the whole table.
               cursor = db.query("filelist", returnColumn, "", null,
                       null, null, null);

               if (cursor != null && cursor.moveToFirst()) {       
                   fileName = cursor.getString(0);
               }

               if (cursor != null) {
                   cursor.close();
               }
           }
    	}catch(Exception e){
    		e.printStackTrace();	
    	}finally{
    	    if(db != null){
    	        db.close();
    	    }
    	}
        return fileName;
    }
    
    /**
     * 名称：hasPendingDownload
     * 描述：查询是否有state为0的记录,有则记下其文件名
     * params：无
     * return：true:有state为0的记录;false:没有
     */
    private String currentFileName;
    public boolean hasPendingDownload(){
       boolean isHave = false;
       // The selection becomes "state = 0", the value onFileDownloaded writes; saveFile inserts
       // rows with state "1".
       int TYPE_UNDOWN = 0;
       try{
    		db = helper.getWritableDatabase();
    		if (db != null) {  
    		    //从表中的 filename, state 两个字段读取数据
        	    String[] returnColumn  = new String[]{"filename", "state"};
                Cursor c = null;
                c = db.query("filelist", returnColumn, "state" +" = " + TYPE_UNDOWN,
                        null, null, null, null);
                
                //判断c不为空,且里面有值   
                if (c != null && c.moveToFirst()) {
                    currentFileName = c.getString(0);
                    isHave = true;
                } else {
                    isHave = false;
                }
                if (c != null) {
                    c.close();
                }
    		}
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(db != null){
                db.close();
            }
        }
        return isHave;
    }
    
    /**
     * The filename from the last hasPendingDownload call that found a row, or null before any such
     * call.
     */
    public String getCurrentFileName() {
		return currentFileName;
	}

    /**
     * 名称：saveFile(数据库中添加一条数据)
     * 描述：把容器中第一条记录和目录写入表中,并用写入的记录替换容器内容
     * params：
     *        vector：储存的版本信息的容器
     *        TargetDir:外部的下载路径
     * return：包含一条数据的容器
     */
	public Vector saveFile(Vector vector, String TargetDirectory){
	    try{
    		db = helper.getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                // Only element 0 is stored. An empty vector throws here; the exception is caught
                // and the vector is returned unchanged.
                RecordInfo recordInfo = (RecordInfo) vector.get(0);
                // Record fields go to columns with other names: version to filename, name to type,
                // url to option, savePath to purpose, fileSize to url, md5 to tip and description
                // to appversion. The readers in this class rely on that mapping.
                values.put("filename", recordInfo.getVersion());
                values.put("path", TargetDirectory);
                values.put("type", recordInfo.getName());
                values.put("option", recordInfo.getUrl());
                values.put("purpose", recordInfo.getSavePath());
                values.put("url", recordInfo.getFileSize());
                values.put("tip", recordInfo.getMd5());
                // New rows start in state "1", and onFileDownloaded later sets the matching row to
                // "0".
                values.put("state", "1");
                values.put("appversion", recordInfo.getDescription());
                db.insert("filelist", null, values);
       
                // The caller's vector is cleared and refilled with one copy of the stored record,
                // whose tag holds the target directory and whose extra holds the state "1". The
                // same vector object is returned.
                vector.removeAllElements();
                RecordInfo record = new RecordInfo();
                record.setVersion(recordInfo.getVersion());
                record.setTag(TargetDirectory);
                record.setName(recordInfo.getName());
                record.setUrl(recordInfo.getUrl());
                record.setSavePath(recordInfo.getSavePath());
                record.setFileSize(recordInfo.getFileSize());
                record.setMd5(recordInfo.getMd5());
                record.setExtra("1");
                record.setDescription(recordInfo.getDescription());
                vector.add(record);
            }
	    }catch(Exception e){
        	e.printStackTrace();
        }finally{
            if(db != null){
                db.close();
            }
        }
        return vector;
	}

    /**
     * 名称：clearFiles(清空数据表)
     * 描述：删除表中的所有数据
     * params：无
     * return：无
     */
	public void clearFiles(){
        try{
    		db = helper.getWritableDatabase();
            if (db != null) {
                // The where clause "1" is always true, so every row is deleted.
                db.delete("filelist", "1", null);
            }
    	}catch(Exception e){
    		// Failures are dropped without a trace, and finally still closes the database.
    		return;
    	}finally{
    	    if(db != null){
    	        db.close();
    	    }
    	}
	}
	
	/**
	* 名称：onFileDownloaded(文件下载完成后的处理)
     * 描述：把该文件的state置为0,若类型为exe则复制到外部存储并通知监听者
     * params：
     *        TargetDir: 外部的下载路径
     *        TargetDir: 外部存放的名称
     * return：无
	*/
	public void onFileDownloaded(String TargetDirectory, String TargerName, UpdateProgressListener downloadListener, Vector vector){
	    String fileType = null;
        try{
    		db = helper.getWritableDatabase();
    		File file = new File(TargetDirectory + File.separator + TargerName);
            if (db != null) {
            	Cursor c = null;
            	String[] columns = {"filename", "type",
            			"option", "purpose",
                        "appversion"};
                //查询信息表中该文件的类型,判断是否为exe
                c = db.query("filelist", columns,
                        "filename = ?", new String[]{file.getName()}, null, null, null);
                
                if(c!=null){
                	if(c.moveToFirst()) {
                    	fileType = c.getString(1);
                    	// The type is read from the cursor before updateState runs, because
                    	// updateState opens and closes the shared db field itself.
                    	updateState(file.getName(), "0");
                    }
                    c.close();
                }
            }
            
            // Only rows typed "exe", in any case, are handled. The listener is notified even when
            // the copy fails, but the local file is deleted only after a successful copy.
            if("exe".equalsIgnoreCase(fileType)){
            	if(copyToExternal(TargetDirectory, TargerName)){
            		file.delete();
    			}
            	
            	if(downloadListener != null){
            		downloadListener.onDownloadfinish(TargetDirectory, TargerName);
                }
            }
    	}catch(Exception e){
    		e.printStackTrace();	
    	}finally{
    	    if(db != null){
    	        db.close();
    	    }
    	}
	}
	
	/**
	 * 名称：updateState(更新下载信息表state字段的数值,以fileName为查询依据)
     * 描述：
     * params：
     *        TagerName: 文件名称
     *        State: 下载的状态
     * return：无
	 */
	public void updateState(String TagerName, String State){
        try{
    		db = helper.getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                values.put("state", State);
                // Updates every row with that filename. No matching row is not an error.
                db.update("filelist", values,
                        "filename = ?", new String[]{TagerName});
            }
    	}catch(Exception e){
    		e.printStackTrace();	
    	}finally{
    	    if(db != null){
    	        db.close();
    	    }
    	}
    }
	
	/**
	 * copyToExternal(复制文件到外部存储的10jqka目录)
	 */
	public boolean copyToExternal(String TargetDirectory, String TargerName){
		InputStream is = null;
        OutputStream os = null;
        final String BK_ROOT_DIRECTORY = "10jqka";
        boolean flag = false;
        File sourceFile = new File(TargetDirectory + File.separator + TargerName);
        File derictory = Environment.getExternalStorageDirectory();
        String sdCardState = Environment.getExternalStorageState();
        // Any state other than removed is attempted, including unmounted or read-only media; a
        // failed copy then returns false from the catch.
        if(!sdCardState.equals(Environment.MEDIA_REMOVED)){
        	final File tempFile1 = new File(derictory.getPath() + File.separator + BK_ROOT_DIRECTORY);
        	if(!tempFile1.exists()){
        		tempFile1.mkdirs();
        	}
        	// The destination keeps the source file's name under the fixed directory.
        	// FileOutputStream truncates any existing file there.
        	final File tempFile = new File(derictory.getPath() + File.separator + BK_ROOT_DIRECTORY + File.separator + sourceFile.getName());
        	try {
        		is = new FileInputStream(sourceFile);
        		os = new FileOutputStream(tempFile);
        		byte[] buffer = new byte[1024];
        		int byteCount = 0;
        		// Copies in 1 KB chunks until read returns -1. flag becomes true only after both
        		// streams close without an exception.
        		while ((byteCount = is.read(buffer)) > 0) {
        			os.write(buffer, 0, byteCount);
        		}
        		os.flush();
        		os.close();
        		is.close();
        		flag = true;
        	} catch (Exception e) {
        		return false;
        	}
        }
        // false when external storage is reported as removed.
        return flag;
 	}

    /**
     * 名称：release(销毁操作)
     * 描述：关闭数据库和helper并置空
     * params：无
     * return：无
     */
	public void release() {
		// After this, getWritableDatabase on the null helper throws inside each database method's
		// try. The error is printed or dropped, and the method returns its default value.
		if (db != null) {
			db.close();
		}
		
		if (helper != null) {
			helper.close();
		}
		
		db = null;
		helper = null;
	}

	/**
	 * Reads the appversion column of the first row, which saveFile filled from the record's
	 * description. Returns null for an empty table. The result of moveToFirst is not checked; the
	 * getCount test guards the read instead.
	 */
	public String getAppVersion() {
        String appVersion = null;
        try{
            db = helper.getWritableDatabase();
            if (db != null) {              
                Cursor cursor = null;
                String[] returnColumn  = new String[]{"appversion"};
                cursor = db.query("filelist", returnColumn, null, null,
                        null, null, null);

                if (cursor != null) {
	                cursor.moveToFirst();
	                if (cursor.getCount() > 0) {
	                	appVersion = cursor.getString(0);
	                }
	                cursor.close();
                }
            }
        }catch(Exception e){
            e.printStackTrace();    
        }finally{
            if(db != null){
                db.close();
            }
        }
        return appVersion;
    }
	/**
	 * Finds the first row typed "exe", resolves that file name under the external directory used
	 * by copyToExternal, and opens it only if it exists there. Does nothing when there is no such
	 * row or the storage is removed.
	 */
	public void openExeFile() {
	    try{
    		db = helper.getWritableDatabase();
            if (db != null) {
            	Cursor cursor = null;
            	String fileName = null;
            	String[] returnColumn  = new String[]{"filename", 
            			"path", "type",
                        "option", "purpose",
                        "appversion"};
                cursor = db.query("filelist", returnColumn,
                		"type = 'exe'", null, null, null, null);
                
                if(cursor!=null){
                	if(cursor.moveToFirst()) {
                		fileName = cursor.getString(0);
                		cursor.getString(1);
                	}
                	cursor.close();
                }
                
                if(fileName == null){
                    return;
                }
                
                File file = getExternalFile(fileName);
                if(file != null){
                    if(file.exists()){
                        openFile(file);
                    }
                }                
            }
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    	    if(db != null){
    	        db.close();
    	    }
    	}
	}
	
	/**
	 * Asks the system to view the file with the type from getMimeType. startActivity throws
	 * ActivityNotFoundException when nothing handles the intent, and openExeFile's catch prints
	 * it.
	 */
	public void openFile(File f){
	    Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMimeType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}
	
	private String getMimeType(File file) {
		String type = "*/*";
		String fName = file.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

		/* 依扩展名的类型决定MimeType */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio/*";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video/*";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image/*";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*/*";
		}
		return type;
	}
	
    /**
     * Builds the same destination path as copyToExternal without checking that the file exists.
     * Returns null when storage is reported as removed.
     */
    private File getExternalFile(String fileName) {
    	final String BK_ROOT_DIRECTORY = "10jqka";
        File derictory = Environment.getExternalStorageDirectory();
        File targetFile = null;
        String sdCardState = Environment.getExternalStorageState();
        if(!sdCardState.equals(Environment.MEDIA_REMOVED)){
            targetFile = new File(derictory.getPath() + File.separator + BK_ROOT_DIRECTORY + File.separator + fileName);
        }
        return targetFile;        
    }

}
