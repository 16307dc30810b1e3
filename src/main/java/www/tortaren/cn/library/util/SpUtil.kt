/*
 * Provides a property delegate that stores one value in SharedPreferences, using name as both the
 * preferences file and the key inside it. Reads and writes pick the typed getter or putter from
 * the runtime type of the default or new value. Only Long, String, Int, Float and Boolean are
 * handled, and any other type throws IllegalArgumentException.
 */
package www.tortaren.cn.library.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import www.crionline.cn.library.app.BaseApp
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SpUtil<T>(val name:String,val default:T):ReadWriteProperty<Any?,T> {

       /**
        * Opened on the first read or write, not when the delegate is constructed.
        */
       private val values:SharedPreferences by lazy { BaseApp.getInstance().getSharedPreferences(name,Context.MODE_PRIVATE) }



    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return get(name,default)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        put(name,value)
    }
    private fun <U> get(name:String,defaultValue:U):U{
       // The default's type picks the getter; a default of 0 reads through getInt.
       val res:Any=when(defaultValue){
           is Long->values.getLong(name,defaultValue)
           is String->values.getString(name,defaultValue)
           is Int->values.getInt(name,defaultValue)
           is Float->values.getFloat(name,defaultValue)
           is Boolean->values.getBoolean(name,defaultValue)
           else->throw IllegalArgumentException("不好意思,没有找到")
       }

        return res as U
    }
    @SuppressLint("CommitPrefEdits")
    private fun <U> put(name:String,value: U){
        val edit: SharedPreferences.Editor = values.edit()
        // The when result is the editor returned by the put call, and apply writes the change
        // asynchronously.
        when(value){
            is Long->edit.putLong(name,value)
            is String->edit.putString(name,value)
            is Int->edit.putInt(name,value)
            is Float->edit.putFloat(name,value)
            is Boolean->edit.putBoolean(name,value)
            else -> throw IllegalArgumentException("不好意思,保存失败")
        }.apply()
    }


}
