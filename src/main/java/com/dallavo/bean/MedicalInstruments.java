package com.dallavo.bean;

/**
 * A medical device registration as the licence screens read it; the same record as
 * InstrumentProductInfo.
 */
public class MedicalInstruments extends InstrumentProductInfo {
}
