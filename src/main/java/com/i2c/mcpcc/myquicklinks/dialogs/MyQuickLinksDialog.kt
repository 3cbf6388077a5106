package com.i2c.mcpcc.myquicklinks.dialogs

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.myquicklinks.adapters.MyQuickLinksAdapter
import com.i2c.mcpcc.myquicklinks.viewmodels.MyQuickLinksViewModel
import com.i2c.mcpcc.quicklink.model.QuickLinkItem
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.viewholders.EqualSpacingItemDecoration
import com.i2c.mobile.base.widget.BaseWidgetView
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * MyQuickLinksDialog class manages the dialog required for selection and de-selection of
 * quick-links
 * It extends DynamicDialog and shows UI for quick-links
 * */
class MyQuickLinksDialog(
    private val parentFragment: MCPBaseFragment,
    mContext: Context,
    val dialogCallback: DialogListener?,
    private val clickCallback: DialogCallback,
    private val selectedQuickLinks: MutableList<QuickLinkItem>?
) :
    DynamicDialog(mContext), DialogCallback, DialogListener {

    private lateinit var rvQuickLinks: EndlessRecyclerView
    private lateinit var vmQuickLinks: MyQuickLinksViewModel
    private lateinit var quickLinkAdapter: MyQuickLinksAdapter
    private val sectionMenusList: MutableList<QuickLinkItem> = ArrayList()

    private lateinit var btnDn: BaseWidgetView
    private lateinit var btnCancel: BaseWidgetView

    private val qlMenuIdParam = "quickLinksBean.quickLinks[index].menuId"
    private val othersStr = "Others"
    private val indexStr = "index"

    private val colCount = 4
    private val colSpacing = 10


    /**
     * isMenuSelected checks if particular menu-id is selected or not
     * @param menuIdToCheck: ID of menu to be checked
     * @return true if menu-id is selected otherwise false
     * */
    private fun isMenuSelected(menuIdToCheck: String) : Boolean {
        // A null selection list means nothing is selected. The return inside the inline forEach
        // exits the whole function on the first match.
        selectedQuickLinks?.forEach { quickLink ->
            if (quickLink.menuId == menuIdToCheck) {
                return true
            }
        }
        return false
    }

    /**
     * manageSaveLinksResponse shows success message if quicklinks are saved successfully
     * @param response: Data Object received from Live Data of saving links
     * */
    private fun manageSaveLinksResponse(response: ServerResponse<BaseModel>?) {

        if (response == null)
        {
            return
        }

        // Only a success code shows the confirmation. Any other code or a null response dismisses
        // the dialog silently.
        if (ResponseCodes.SUCCESS.code == response.responseCode) {
            val dialog: GenericInfoDialog =
                GenericInfoDialog(parentFragment.activity, "GenericSuccessDialog", parentFragment)
            // The message text is put in the cache before the success dialog is created and shown.
            CacheManager.getInstance().addWidgetData(WidgetSource.MESSAGE0.value, "Success")
            dialog.setCancelable(false)
            dialog.setClickCallBack(clickCallback)
            (parentFragment.activity as BaseActivity).showBlurredDialog(
                dialog
            )
        }
    }

    /**
     * saveQuickLinks
     * fetches all selected quick links and sends those to server to save quick links
     * */
    private fun saveQuickLinks() {
        parentFragment.showProgressDialog()
        val selectedQLs = quickLinkAdapter.getSelectedQLs()
        // Keys are built from the position in the selected list, so each selected link takes one
        // entry and no two keys collide.
        val mapToSend: MutableMap<String, String> = ConcurrentHashMap()

        for (i in 0 until selectedQLs.size) {
            val menuId = selectedQLs.get(i).menuId
            // Replaces the "index" placeholder with the item's position, ignoring case. For
            // example, the second selected link gives the key
            // "quickLinksBean.quickLinks[1].menuId", so keys stay unique per position.
            val stringToInsert = qlMenuIdParam.replace(indexStr, i.toString(), true)
            mapToSend[stringToInsert] = menuId
        }
        vmQuickLinks.saveQuickLinks(mapToSend)
        // The observer hides the progress dialog and dismisses this dialog for every emission,
        // whether the save succeeded, failed or returned null.
        vmQuickLinks.getSaveQLResponse().observe(parentFragment.viewLifecycleOwner) { saveLinksResponse ->
            manageSaveLinksResponse(saveLinksResponse)
            parentFragment.hideProgressDialog()
            dismiss()
        }
    }

    /**
     * sortChildList sorts the sub quick links by adding them to array list
     * it is a recursive method which calls itself until child quick list is empty
     * @param menuList: sub menu list
     * */
    @Throws(CloneNotSupportedException::class)
    private fun sortChildList(menuList: List<DashboardMenuItem>) {
        // An empty child list ends the recursion.
        if (menuList.isEmpty())
            return

        menuList.forEach {
            val qlItem = QuickLinkItem()
            val item = it.clone()
            qlItem.copyFromMenuItem(item)
            val menuId = qlItem.menuId
            qlItem.isSelectedAsQuickLink = isMenuSelected(menuId)
            // Only items with showMenuOpts "1" are kept. A hidden item's children are skipped
            // along with it.
            if (qlItem.showMenuOpts == "1") {
                //If menu is visible add it to section array and if it has children
                //repeat the process
                if (qlItem.childMenu != null && qlItem.childMenu.isNotEmpty()) {
                    if (qlItem.childMenu != null && qlItem.childMenu.isNotEmpty()) {
                        // The parent is added before its children, so the list keeps the menu tree
                        // in depth-first order.
                        sectionMenusList.add(qlItem)
                        sortChildList(qlItem.childMenu)
                    }
                } else {
                    sectionMenusList.add(qlItem)
                }
            }
        }
    }

    /**
     * sortingMenuListInSections method sorts menu into parent and  child quick links
     * in array section menu list
     * */
    private fun sortingMenuListInSections() {
        val ssmOthers: ArrayList<QuickLinkItem> = ArrayList()
        val menuList: ArrayList<DashboardMenuItem> = ArrayList()
        val ssm = AppManager.getCacheManager()
            .secureSliderMenus
        menuList.addAll(ssm)

        menuList.forEach {
            // A top-level item with children always becomes a section header, whatever its
            // showMenuOpts value. Its children are still filtered by visibility.
            if (it.childMenu.size > 0) {
                val item = it.clone()
                val qlItem = QuickLinkItem(item)
                qlItem.isSectionHeader=(true)
                sectionMenusList.add(qlItem)
                sortChildList(qlItem.childMenu)
            } else if (it.showMenuOpts == "1") {
                val item = it.clone()
                val qlItem = QuickLinkItem(item)
                qlItem.isSectionHeader=(false)
                val menuId = qlItem.menuId
                qlItem.isSelectedAsQuickLink = isMenuSelected(menuId)
                ssmOthers.add(qlItem)
            }
        }

        //Section for others menu which does not have child
        if (ssmOthers.isNotEmpty()) {
            // The "Others" header is built from an empty item with only a name, so it carries no
            // menu id.
            val qlItem = QuickLinkItem()
            qlItem.isSectionHeader = true
            qlItem.setMenuName(othersStr)
            sectionMenusList.add(qlItem)
            sectionMenusList.addAll(ssmOthers)
        }
    }

    override fun getVcId(): String {
        return "MyQuickLinks"
    }

    //Initialize view model, then super.onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        parentFragment.vc_id = MyQuickLinksDialog::class.java.simpleName
        // The view model is scoped to the parent fragment, not to this dialog. NewInstanceFactory
        // needs a no-argument constructor.
        vmQuickLinks = ViewModelProvider(parentFragment, ViewModelProvider.NewInstanceFactory())[MyQuickLinksViewModel::class.java]
        super.onCreate(savedInstanceState)
    }

    //get layout id
    override fun getViewResId(): Int {
        return R.layout.layout_my_quick_links_dialog
    }



    //Initialize view related objects
    override fun updateUI() {
        super.updateUI()
        val activity = parentFragment.activity
        vmQuickLinks.init(activity)
        dialogListener = dialogCallback
        rvQuickLinks =  dialogView.findViewById(R.id.rvQuickLinksDialog)
        // Lays the items out in a grid of colCount (4) columns that scrolls vertically.
        val gridLayoutManager = StaggeredGridLayoutManager(colCount, RecyclerView.VERTICAL)
        rvQuickLinks.layoutManager = gridLayoutManager
        rvQuickLinks.addItemDecoration(EqualSpacingItemDecoration(colSpacing, 1))
        rvQuickLinks.addItemDecoration(EqualSpacingItemDecoration(colSpacing, 0))
        btnDn = findViewById(R.id.btn_dn)
        btnCancel =  findViewById(R.id.btn_cancel)
        btnDn.setOnClickListener { saveQuickLinks() }
        btnCancel.setOnClickListener { onBackPressed() }

        // The sections must be built before the adapter is created, because the adapter is given
        // this list.
        sortingMenuListInSections()
        quickLinkAdapter =
            MyQuickLinksAdapter(parentFragment, sectionMenusList, selectedQuickLinks,context)
        rvQuickLinks.adapter = quickLinkAdapter
        rvQuickLinks.isNestedScrollingEnabled = (false)
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {

    }

    override fun onTextChange(tag: String?) {

    }

    override fun onDialogDismissed() {

    }


}
