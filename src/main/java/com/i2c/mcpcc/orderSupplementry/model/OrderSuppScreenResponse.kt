/*
 * Holds the settings a screen for ordering supplementary cards reads: string-valued option flags
 * plus lists of card programs, relationships and screen info entries, carried as a BaseModel
 * subclass.
 */
package com.i2c.mcpcc.orderSupplementry.model

import com.i2c.mcpcc.base.BaseModel

/**
 * Every property is a nullable var defaulting to null, so an instance can be built empty and
 * filled later. The relationships list may hold null elements, and shipSuppOnPrAdd and
 * shwOrdrSuppMdlName are typed Any?, so their values carry no fixed type.
 */
data class OrderSuppScreenResponse(

	var allowEditSBSPAddress: String? = null,

	var allowInstInfo: String? = null,

	var alwSplCrdOdrAdtnSrvs: String? = null,

	var alwSuplCrdCarierOptn: String? = null,

	var alwSuplCrdDesignOptn: String? = null,

	var alwSuplCrdLogoOptn: String? = null,

	var cardPrograms: List<CardProgram>? = null,

	var ch3ShowMiddleName: String? = null,

	var chShwSSNDLFISection: String? = null,

	var chUseEmailAsUserId: String? = null,

	var extDesignCatalog: String? = null,

	var includeFgnIDInCHReg: String? = null,

	var relationships: List<Relationship?>? = null,

	var screenInfoBeanList: List<ScreenInfoBeanList>? = null,

	var selectShippingMethod: String? = null,

	var shipSuppOnPrAdd: Any? = null,

	var shipToPrimaryOnly: String? = null,

	var shwOrdrSuppMdlName: Any? = null,

	var skipOrdrSuppCrdPrg: String? = null,

	var skipOrdrSuppLinkType: String? = null
):BaseModel()
