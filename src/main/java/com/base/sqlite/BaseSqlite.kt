package com.base.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.base.LibApps

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Opens a database shipped in assets under dbName, copying it once into the app's databases folder
 * so it is opened there instead of an empty one being created.
 */
abstract class BaseSqlite(dbName: String) {

    val PATH: String
    var DBNAME = ""
    var db: SQLiteDatabase? = null

    init {
        DBNAME = dbName
        // The folder openOrCreateDatabase opens DBNAME from.
        PATH = LibApps.context.getDatabasePath(dbName).parent + "/"
        // The copy runs in init, before any openDB call; openOrCreateDatabase would otherwise
        // create an empty file with this name, and the copy would then be skipped.
        copyFileToFolder()
    }

    private fun copyFileToFolder() {
        // kiểm tra xem đã tồn tại trong /data/data/... chưa
        // Nếu chưa thì mới tiến hành sao chép
        val file = File(PATH + DBNAME)
        // An existing file is never overwritten, so a changed asset does not replace an installed
        // database.
        if (!file.exists()) {
            Log.e("CopyFile", file.path)
            file.parentFile?.mkdirs()
            try {
                // đọc dữ liệu dưới dạng byte
                val inputByte: InputStream = LibApps.context.assets.open(DBNAME)
                var Buffer: ByteArray?
                var Length: Int
                // tiến hành copy vào thư mục
                val out = FileOutputStream(file)
                // Both streams close on the error path too.
                inputByte.use { out.use {
                    Buffer = ByteArray(1024)
                    Length = inputByte.read(Buffer)
                    while (Length != -1) {
                        out.write(Buffer, 0, Length)
                        Length = inputByte.read(Buffer)
                    }
                } }
            } catch (e: Exception) {
                // Failures are only logged; the constructor does not throw. A partial copy is
                // removed, so the next start copies again.
                Log.e("CopyFile", e.toString())
                file.delete()
            }
        }
    }

    fun openDB() {
        if (db == null) {
            // Opened once and reused.
            db = LibApps.context.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null)
        }
    }

    fun closeDB() {
        // do nothing
    }
}
