package com.i2c.mcpcc.linkCards.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.linkCards.api.LinkCardsApi
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * Links another primary card of the user as the backup card of the card the module opened on
 * (task m_LnkPriCrdAsBkupCrd). The card face shows the card to link (tap it to pick another); the
 * server moves its balance to the primary card, and LinkBackupCardsSuccess shows the merged balance.
 */
class LinkBackupCards : MCPBaseFragment() {
    private var primaryCard: CardDao? = null
    private var backupCard: CardDao? = null
    private lateinit var llCardsView: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = LinkBackupCards::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_link_backup_cards, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        llCardsView = contentView.findViewById(R.id.card_view)
        llCardsView.setOnClickListener { openCardPicker(backupCard, null, "showAllCards", "") }
        ((contentView.findViewById<View>(R.id.btnLinkCard) as? BaseWidgetView)?.widgetView as? ButtonWidget)
            ?.setTouchListener { linkBackupCard() }
    }

    /** The card the module opened on is the primary card; it is also the first card shown to link. */
    override fun onCardLoad(card: CardDao?) {
        super.onCardLoad(card)
        if (primaryCard == null) primaryCard = card
        onCardSelected(card)
    }

    override fun onCardSelected(card: CardDao?) {
        super.onCardSelected(card)
        backupCard = card
        llCardsView.removeAllViews()
        CardVCUtil.populateCardViewFromMap(
            llCardsView, R.layout.vc_widget_card_picker, CardVCUtil.buildCardDataMap(card), this, "CardPickerView"
        )
        ((contentView.findViewById<View>(R.id.lblPrimaryCard) as? BaseWidgetView)?.widgetView as? LabelWidget)
            ?.setText(RoomDataBaseUtil.getMessageText("crd_backup_primary") + " " + primaryCard?.fullMaskedCardNo)
    }

    /** A card is not linked as its own backup: the app says so and sends nothing. */
    private fun linkBackupCard() {
        val primary = primaryCard ?: return
        val backup = backupCard
        if (backup == null || backup.cardReferenceNo == primary.cardReferenceNo) {
            GenericErrorDialog(activity, RoomDataBaseUtil.getMessageText("crd_backup_same")).show()
            return
        }
        showProgressDialog()
        ServiceLocator.getServiceManager().getService(LinkCardsApi::class.java)
            .linkBackupCard(primary.cardReferenceNo, backup.cardReferenceNo)
            .enqueue(object : RetrofitCallback<ServerResponse<CardDao>>(activity) {
                override fun onSuccess(response: ServerResponse<CardDao>?) {
                    hideProgressDialog()
                    baseModuleCallBack.addWidgetSharedData("mergedBalance", response?.responsePayload?.availableBalance)
                    refreshCardList()
                    moduleContainerCallback.jumpTo(LinkBackupCardsSuccess::class.java.simpleName)
                }

                override fun onError(errorCode: ResponseCodes) {
                    super.onError(errorCode)
                    hideProgressDialog()
                }
            })
    }
}
