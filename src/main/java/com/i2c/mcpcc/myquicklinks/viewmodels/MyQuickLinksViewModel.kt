/*
 * Gives the quick-links screen a save action and the LiveData carrying its result, both delegated
 * to a repository. init must be called before either other method, because the lateinit repository
 * is otherwise unset and accessing it throws.
 */
package com.i2c.mcpcc.myquicklinks.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.myquicklinks.repository.MyQuickLinksRepository
import com.i2c.mobile.base.networking.response.ServerResponse

class MyQuickLinksViewModel : ViewModel() {
    private lateinit var repository: MyQuickLinksRepository

    fun init(ctx: Context) {
        repository = MyQuickLinksRepository(ctx)
    }

    fun getSaveQLResponse(): MutableLiveData<ServerResponse<BaseModel>> {
        return repository.responseLiveData
    }

    fun saveQuickLinks(qlList: Map<String, String>) {
        repository.saveQuickLinks(qlList)
    }
}
