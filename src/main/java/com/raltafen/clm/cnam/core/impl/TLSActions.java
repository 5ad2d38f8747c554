/*
 * Action names passed to check; an action's name() goes into the CNAM_CORE_002 message.
 */
package com.raltafen.clm.cnam.core.impl;

/**
 * The service actions that a client checks before calling them.
 */
public enum TLSActions {
	APCV_AUTHENTIFIER_UTILISATEUR,
	APCV_RESTITUER_CONTEXTE,
	APCV_DETRUIRE_CONTEXTE,
	APCV_SIGNER_VITALE
}
