package p.haeg.ads

/**
 * Hears the events of one mediated ad.
 */
interface MediationEventListener
