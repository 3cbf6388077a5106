/*
 * Shows friends-and-family search results as rows with a name, an address or a fallback message, a
 * placeholder avatar, an optional remote picture and an "already added" marker. onCreateViewHolder
 * loads the widget property map for "FnFSearchView" once and caches it in a field, then gives it
 * to every holder. onBindViewHolder fills the holder from the list item and decides how the row
 * looks and whether it can be tapped. A tap stores the chosen entry in the module's shared data
 * and then jumps to "AddFnFDetail". updateDataSet swaps the list and redraws every row.
 */
package com.i2c.mcpcc.friendsandfamily.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.friendsandfamily.SearchFnFDao
import com.i2c.mcpcc.friendsandfamily.util.FnfImageUtil
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.BorderType
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * When isfromListSearch is true, rows still show but tapping them does nothing.
 */
class FnfSearchAdapter(private var fnFList: List<SearchFnFDao>?, private val parentFragment: BaseFragment, private val isfromListSearch:Boolean) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Cached once and reused by every view holder, so the property lookup is not repeated for each
     * row.
     */
    private var appWidgetsPropertiesItemFnFList: Map<String, Map<String, String>?>? = null
    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount()= fnFList?.size ?:0

    /**
     * The list reference is replaced, not copied, and every row is rebound with no diffing;
     * passing null empties the list.
     */
    fun updateDataSet(updatedFnfList: List<SearchFnFDao>?) {
        this.fnFList = updatedFnfList;
        notifyDataSetChanged();
    }
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // A null list ends the bind early and leaves the recycled row showing its old content.
        val myFnf = (fnFList?.get(position) ?: return)
        // If the holder is some other type, every widget update below is skipped through the safe
        // calls, but setProfileImages still writes profileImage into the list item.
        val viewHoldermyFnf  = viewHolder as? ViewHolderMyPFnFs
        val firstname = myFnf.firstName ?:""
        val lastname = myFnf.lastName ?:""
        // A missing name part becomes an empty string, so a first name with no last name shows
        // with a trailing space.
        viewHoldermyFnf?.tvTitle?.setText(firstname + " " + lastname)
        if (myFnf.fullMailingAddress != null && (myFnf.fullMailingAddress?.length ?: 0) > 0) {
            viewHoldermyFnf?.tvAddress?.setText(myFnf.fullMailingAddress)
        } else {
            // A null or empty address is replaced by the stored message text for key "12399".
            viewHoldermyFnf?.tvAddress?.setText(RoomDataBaseUtil.getMessageText("12399"))
        }
        // This checks the text actually shown, so if the fallback message is also empty the
        // address row is hidden. Recycled holders need both branches to reset visibility and
        // margins, otherwise a row keeps the layout of the row shown before it.
        if (viewHoldermyFnf?.tvAddress?.text.isNullOrEmpty() ) {
            viewHoldermyFnf?.tvAddress?.visibility = View.GONE
            viewHoldermyFnf?.tvTitle?.putPropertyValue(PropertyId.WIDGET_MARGIN.propertyId, "20,20,20,20")
            viewHoldermyFnf?.tvTitle?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
        } else {
            viewHoldermyFnf?.tvAddress?.visibility = View.VISIBLE
            viewHoldermyFnf?.tvTitle?.putPropertyValue(  PropertyId.WIDGET_MARGIN.propertyId, "20,20,20,0" )
            viewHoldermyFnf?.tvTitle?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
            viewHoldermyFnf?.tvAddress?.putPropertyValue(  PropertyId.WIDGET_MARGIN.propertyId, "20,10,20,20" )
            viewHoldermyFnf?.tvAddress?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
        }
        handleAlreadyAddedBuddyView(myFnf, viewHoldermyFnf)
        // Runs before the remote load, so the placeholder shows until a public picture replaces
        // it. It also records the drawable on the item, which the tap handler reads later.
        setProfileImages(viewHoldermyFnf, position )
        // Only the value "Y", in any case, loads the picture; null or any other value keeps the
        // placeholder.
        if ("Y".equals(myFnf.isPicturePublic, ignoreCase = true)) {
            FnfImageUtil.loadProfileImage(parentFragment.activity, myFnf.cardReferenceNo, viewHoldermyFnf?.profileImg, myFnf, "s")
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val context = viewGroup.context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_searchfnf, viewGroup, false)
        // The map is fetched only while the cache is null or empty, so an empty result is fetched
        // again when the next holder is created.
        if (appWidgetsPropertiesItemFnFList.isNullOrEmpty()) {
            appWidgetsPropertiesItemFnFList = RoomDataBaseUtil.getVcPropertiesMapAwait("FnFSearchView")
        }
        return ViewHolderMyPFnFs(view, appWidgetsPropertiesItemFnFList, parentFragment)

    }

    /**
     * Recycled holders are reset on every bind because both branches set the label visibility and
     * the click listener.
     */
    private fun handleAlreadyAddedBuddyView(fnfDetail: SearchFnFDao?, holderMyFnfs: ViewHolderMyPFnFs?) {
        // The lambda captures the entry for this bind, so every row's listener refers to its own
        // item.
        val llOpenDetail: View.OnClickListener = View.OnClickListener { v ->
            if (isfromListSearch)
                return@OnClickListener
            // view detail
            v.tag = fnfDetail
            hideActionLayout(holderMyFnfs)
            (parentFragment as? MCPBaseFragment)?.moduleContainerCallback?.addSharedDataObj("selectedBuddySearched", fnfDetail)

            (parentFragment as? MCPBaseFragment)?.baseModuleCallBack?.addWidgetSharedData("buddyCardReferenceNo", fnfDetail?.cardReferenceNo)
            (parentFragment as? MCPBaseFragment)?.moduleContainerCallback?.addWidgetSharedData("selectedBuddyProfileImage", (v.tag as? SearchFnFDao)?.profileImage.toString())
            (parentFragment as? MCPBaseFragment)?.moduleContainerCallback?.jumpTo("AddFnFDetail")
        }


        // True only when the flag equals "Y", ignoring case; null, empty or any other value counts
        // as not added.
        var isAlreadyBuddy = !fnfDetail?.isAlreadyAddedAsBuddy.isNullOrEmpty()
                && "Y".equals(fnfDetail?.isAlreadyAddedAsBuddy, ignoreCase = true)
        if (isAlreadyBuddy) {
            holderMyFnfs?.lblAlreadyAdded?.visibility = View.VISIBLE
            holderMyFnfs?.bwvTopView?.setAlternateBackground()
            // Removing the listener stops already-added rows from opening the detail screen.
            holderMyFnfs?.llTopView?.setOnClickListener(null)
        } else {
            holderMyFnfs?.lblAlreadyAdded?.visibility = View.GONE
            holderMyFnfs?.llTopView?.setOnClickListener(llOpenDetail)

            // The background is rebuilt from the container's configured corner radius, colour and
            // border, so an alternate background left from an earlier bind is replaced.
            holderMyFnfs?.bwvTopView?.apply {
                val radius = AppUtils.percentWidth(getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.propertyId), parentFragment.activity).toFloat()
                val backgroundColor = getPropertyValue(PropertyId.BG_COLOR.propertyId)
                val strokeWidth = getPropertyValue(PropertyId.BORDER_WIDTH.propertyId)
                val strokeColor = getPropertyValue(PropertyId.BORDER_COLOR.propertyId)


                setBackground(
                        getDrawableWithRadius(
                                radius,
                                backgroundColor,
                                strokeWidth.toInt(),
                                strokeColor,
                                holderMyFnfs
                        )
                )
            }
        }

    }

    /**
     * Brings the top container back to zero horizontal offset over 300 ms.
     */
    private fun hideActionLayout(currentActionHolder: ViewHolderMyPFnFs?) {
        currentActionHolder?.bwvTopView?.animate()?.translationX(0f)?.setDuration(300)?.start();
    }

    /**
     * The loop runs only once, for positionFnf alone. The placeholder depends on position % 4: for
     * example, position 5 gives 5 % 4 = 1 and so ic_profileimage2. Only one branch can match,
     * because the equality checks agree with the modulo checks.
     */
    private fun  setProfileImages(viewHoldermyFnf:ViewHolderMyPFnFs?, positionFnf :Int ){
        if ( fnFList.isNullOrEmpty() )
            return
        fnFList?.let {
            for ( position in positionFnf..positionFnf){
                if ( positionFnf == 0 || positionFnf % 4 == 0){
                    viewHoldermyFnf?.profileImg?.imageView?.setImageResource ( R.drawable.ic_profileimage1);
                    fnFList?.get(position)?.profileImage = R.drawable.ic_profileimage1
                }
                if ( positionFnf == 1 || positionFnf % 4 == 1) {
                    viewHoldermyFnf?.profileImg?.imageView?.setImageResource ( R.drawable.ic_profileimage2);
                    fnFList?.get(position)?.profileImage = R.drawable.ic_profileimage2
                }
                if ( positionFnf == 2 || positionFnf % 4 == 2){
                    viewHoldermyFnf?.profileImg?.imageView?.setImageResource ( R.drawable.ic_profileimage3);
                    fnFList?.get(position)?.profileImage = R.drawable.ic_profileimage3
                }
                if ( positionFnf == 3 || positionFnf % 4 == 3){
                    viewHoldermyFnf?.profileImg?.imageView?.setImageResource ( R.drawable.ic_profileimage4);
                    fnFList?.get(position)?.profileImage = R.drawable.ic_profileimage4
                }
            }
        }
    }

    /**
     * The corner radius is applied when it is not null, and the fill only when a colour string is
     * present. Color.parseColor throws IllegalArgumentException for text it cannot parse.
     */
    private fun getDrawableWithRadius(radius:Float?, colorHex:String?, strokeWidth:Int?, strokeColorHex:String?, holderMyFnfs: ViewHolderMyPFnFs?): GradientDrawable {
        return GradientDrawable().apply {
            radius?.let { cornerRadius = it }
            if ( !colorHex.isNullOrEmpty() )
                setColor(Color.parseColor(colorHex))
            // A stroke is drawn only when the border type is plain, the border width is configured
            // and a width was given.
            if (holderMyFnfs?.bwvTopView?.getPropertyValue(PropertyId.BORDER_TYPE.propertyId) == BorderType.PLAIN_BORDER.value ){
                if (  holderMyFnfs?.bwvTopView?.isPropertyConfigured(PropertyId.BORDER_WIDTH.propertyId) == true && strokeWidth != null)
                    setStroke(strokeWidth, Color.parseColor(strokeColorHex))
            }
        }
    }

    /**
     * Each widget is unwrapped from its BaseWidgetView container, and one that is missing or of
     * the wrong type stays null. lblAlreadyAdded is cast directly, so the layout must contain it.
     */
    private inner class ViewHolderMyPFnFs(itemView: View, appWidgetsPropertiesItemFnFList: Map<String, Map<String, String>?>?, fragment: BaseFragment) : BaseRecycleViewHolder<Any>(itemView, appWidgetsPropertiesItemFnFList, fragment) {
        var tvTitle: LabelWidget? = null
        var tvAddress: LabelWidget? = null
        var bwvTopView : ContainerWidget? = null
        var llTopView :LinearLayout? = null
        var profileImg :ImageWidget? = null
        var lblAlreadyAdded : BaseWidgetView

        init {
            tvTitle = (itemView.findViewById<View>(R.id.tvFnfTitle) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvAddress = (itemView.findViewById<View>(R.id.tvFnfAddress) as? BaseWidgetView)?.widgetView as? LabelWidget
            bwvTopView  = (itemView.findViewById<View>(R.id.bwvTopView) as? BaseWidgetView)?.widgetView as? ContainerWidget
            llTopView = itemView.findViewById(R.id.llTopView)
            profileImg = (itemView.findViewById<View>(R.id.img_FnfProfile) as? BaseWidgetView)?.widgetView as? ImageWidget
            lblAlreadyAdded = itemView.findViewById(R.id.lblAlreadyAdded) as BaseWidgetView
            // These are starting margins only; onBindViewHolder sets the title margins again on
            // every bind.
            profileImg?.putPropertyValue(PropertyId.WIDGET_MARGIN.propertyId, "20,20,0,20")
            profileImg?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
            tvTitle?.putPropertyValue(PropertyId.WIDGET_MARGIN.propertyId, "20,20,20,20")
            tvTitle?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
        }


    }
}
