/*
 * Holds dashboard state for the cards screen: the selected primary card, the shortcut menu items,
 * and caches of recent transactions and expense data keyed by strings the caller chooses. init
 * must run first, because it creates the repository and points this class's LiveData fields at the
 * repository's own instances. Any getter or fetch called before init throws, because the lateinit
 * fields are unset. The fetch-style methods only start requests; results arrive later through the
 * shared LiveData, and the screen can then copy them into the maps with the set methods.
 */
package com.i2c.mcpcc.mycardsv3.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.i2c.mcpcc.expenseanalyzer.models.ExpCategoryData
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.billpayment.response.FetchCardPayeesResponse
import com.i2c.mcpcc.mycardsv3.dao.MiniStatementDao
import com.i2c.mcpcc.mycardsv3.repository.MyCardsRepository
import com.i2c.mcpcc.myquicklinks.responses.FetchQuickLinksResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.networking.response.ServerResponse

class MyCardsViewModel : ViewModel() {
    private lateinit var ctx: Context

    private val shortCutMenusList = ArrayList<DashboardMenuItem>()
    /**
     * Set by init to the first primary card when any exist; stays null otherwise.
     */
    var selectedCard: CardDao? = null
    /**
     * Starts as an empty list so getPrimaryCards returns empty, not null, when init finds no
     * primary cards.
     */
    private var primaryCards: List<CardDao>? = ArrayList<CardDao>()
    private lateinit var repository: MyCardsRepository

    lateinit var profilePicLiveData: MutableLiveData<String>
        private set
    private lateinit var recentTransactionsLiveData: MutableLiveData<ServerResponse<ArrayList<MiniStatementDao>>?>
    private lateinit var expenseAnalyzerLiveData: MutableLiveData<ServerResponse<ExpCategoryData>?>
    private lateinit var myPayeesLiveData: MutableLiveData<ServerResponse<FetchCardPayeesResponse>?>
    private lateinit var recentTransactionMap: MutableMap<String, ArrayList<MiniStatementDao>?>
    private lateinit var expenseDataMap: MutableMap<String, ExpCategoryData?>

    /**
     * Reads the repository directly rather than a field, so it also needs init to have run.
     */
    fun getMyQuickLinksLiveData(): MutableLiveData<ServerResponse<FetchQuickLinksResponse>?> = repository.quickLinksLiveData

    fun getPrimaryCards(): List<CardDao>? = primaryCards

    fun getExpenseAnalyzerLiveData() = expenseAnalyzerLiveData

    fun getMyPayeesLiveData() = myPayeesLiveData

    /**
     * Exposed as read-only views; writes go through setRecentTransactionsMap and
     * setExpenseDataMap, where a repeated key replaces the earlier entry.
     */
    fun getExpenseDataMap(): Map<String, ExpCategoryData?> = expenseDataMap

    fun getRecentTransactionLiveData(): MutableLiveData<ServerResponse<ArrayList<MiniStatementDao>>?> {
        return recentTransactionsLiveData
    }

    fun getRecentTransactionsMap(): Map<String, ArrayList<MiniStatementDao>?> {
        return recentTransactionMap
    }

    // Shortcut menus are the secure menus whose show-menu option is "9" or "10"
    private fun setShortCutMenus() {
        val menuList = CacheManager.getInstance().getSecureMenus()
        for (item in menuList) {
            // Null entries are skipped, and matches are appended without clearing the list first,
            // so each init call adds them again.
            if (item != null) {
                if (item.showMenuOpts == "9" || item.showMenuOpts == "10") {
                    shortCutMenusList.add(item)
                }
            }
        }

    }

    fun getShortCutMenus(): List<DashboardMenuItem> = shortCutMenusList


    fun getProfilePic() {
        repository.fetchProfilePic()
    }

    fun getRecentTransactionList(cardRefNo: String) {
        repository.fetchRecentTransactions(cardRefNo)
    }

    fun getMyPayeesList(hashMap: MutableMap<String, String>) {
        repository.fetchMyPayees(hashMap)
    }

    fun getExpenseData(hashMap: MutableMap<String, String>) {
        repository.fetchExpenseData(hashMap)
    }

    fun getMyQuickLinksList() {
        repository.fetchQuickLinks()
    }

    fun init(ctx: Context) {
        this.ctx = ctx;
        // For example, two primary cards A and B make primaryCards [A, B] and selectedCard A; a
        // null or empty result leaves both at their defaults.
        val primaryCardList = Methods.getCardsByType("p")
        if (primaryCardList != null && primaryCardList.isNotEmpty()) {
            primaryCards = Methods.getCardsByType("p")
            selectedCard = primaryCards?.get(0)
        }
        repository = MyCardsRepository(ctx)
        // These fields alias the repository's LiveData objects, so values the repository posts
        // reach observers of this view model.
        profilePicLiveData = repository.profilePicLiveData
        recentTransactionsLiveData = repository.recentTransactionsLiveData
        myPayeesLiveData = repository.myPayeesLiveData
        expenseAnalyzerLiveData = repository.expenseAnalyzerLiveData
        recentTransactionMap = mutableMapOf()
        expenseDataMap = mutableMapOf()
        setShortCutMenus()
    }

    fun setRecentTransactionsMap(key: String, value: ArrayList<MiniStatementDao>?) {
        recentTransactionMap[key] = value
    }

    fun setExpenseDataMap(key: String, value: ExpCategoryData?) {
        expenseDataMap[key] = value
    }

}
