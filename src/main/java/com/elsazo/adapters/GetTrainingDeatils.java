/*
 * Holds one training record as a plain bean: an integer id and six string fields for date, time,
 * store code, title, trainer name and type. Each field is read and written through its getter and
 * setter, with no checks.
 */
package com.elsazo.adapters;

public class GetTrainingDeatils {
	
	private int TrainingId;
	private String TrainingDate;
	private String TrainingTime;
	private String StoreCode;
	private String TrainingTitle;
	private String TrainerName;
	private String TrainingType;
	
	public int getTrainingId() {
		return TrainingId;
	}
	public void setTrainingId(int trainingId) {
		TrainingId = trainingId;
	}
	
	public String getTrainingDate() {
		return TrainingDate;
	}
	public void setTrainingDate(String trainingDate) {
		TrainingDate = trainingDate;
	}
	public String getTrainingTime() {
		return TrainingTime;
	}
	public void setTrainingTime(String trainingTime) {
		TrainingTime = trainingTime;
	}
	public String getStoreCode() {
		return StoreCode;
	}
	public void setStoreCode(String storeCode) {
		StoreCode = storeCode;
	}
	
	/**
	 * MyAutoCompelete reads the title for display, for filtering and for filling the text field; a
	 * null title would throw in its filter's toLowerCase call.
	 */
	public String getTrainingTitle() {
		return TrainingTitle;
	}
	public void setTrainingTitle(String trainingTitle) {
		TrainingTitle = trainingTitle;
	}
	
	
	public String getTrainerName() {
		return TrainerName;
	}
	public void setTrainerName(String trainerName) {
		TrainerName = trainerName;
	}
	
	
	public String getTrainingType() {
		return TrainingType;
	}
	public void setTrainingType(String trainingType) {
		TrainingType = trainingType;
	}

}
