package com.i2c.mcpcc.manage_bank_account.fragments

import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.model.EventMessage

    /**
     * Forwards events sent from the Plaid account list screen to the parent's callbacks.
     * @property plaidParent the PlaidParent instance
     */
class PlaidFragmentCallback(private val plaidParent: PlaidParent
) : BaseFragment.FragmentCallback {
        /**
         * Called every time a screen calls the sendEvent method.
         * @param data [EventMessage] as the first element
         */
        override fun onSuccess(vararg data: Any?) {
            // Expects at least one argument with an EventMessage first; anything else throws on
            // indexing or the cast.
            val message = data[0] as EventMessage
            plaidParent.mPlaidCallBacks.onEventReceived(message)
        }

        /**
         * Failures from the child screen are ignored.
         */
        override fun onFailure() {
        }
    }
