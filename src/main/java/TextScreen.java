/**
 * Abstract source of every player-facing string: menu and button labels, hints, story texts and
 * result messages. Each is fetched through its own getter or builder. Resources keeps one shared
 * GameText instance in its static texts field to serve these calls. Most methods take no
 * arguments, and the few builders take their values already formatted as strings.
 */
public abstract class TextScreen
{
  public abstract String getSelectLabel();

  public abstract String getAwesomeWorkText();

  public abstract String getHelpLabel();

  public abstract String getMissionLabel();

  public abstract String getInventoryLabel();

  public abstract String getPuzzleLabel();

  public abstract String getPuzzleShortLabel();

  public abstract String getGripMeterLabel();

  /**
   * Chooses a text by number; the valid range and meaning of index depend on the subclass.
   */
  public abstract String getText(int index);

  public abstract String getPartnerHintText();

  public abstract String getHighScoresLabel();

  public abstract String getOptionsLabel();

  public abstract String getOutOfGripMessage();

  public abstract String getLoadingLabel();

  public abstract String getSoundOnLabel();

  /**
   * Every figure arrives as an already formatted string, so number formatting is done by the
   * caller. Only medalIndex is passed as an int, for choosing among medal texts.
   */
  public abstract String buildLevelCompleteMessage(String level, String criticalSaved, String criticalTotal, String injuredSaved, String injuredTotal, String score, String time, int medalIndex);

  public abstract String getLevelShortLabel();

  public abstract String getSoundOffLabel();

  public abstract String getTimingHintText();

  public abstract String getTeamTrainingIntroText();

  public abstract String getContinueLabel();

  public abstract String getMissionCompleteText();

  public abstract String getScoreShortLabel();

  public abstract String getSelectClimberLabel();

  /**
   * Receives the training level as text to place into the finished message.
   */
  public abstract String buildTrainingCompleteMessage(String trainingLevel);

  public abstract String getNoScoreDataText();

  public abstract String getStayCloseHint();

  public abstract String getCompleteLevel5Label();

  public abstract String getClimbersLabel();

  public abstract String getClearDataPrompt();

  public abstract String getToUnlockLabel();

  public abstract String getYesLabel();

  public abstract String getActionShortLabel();

  public abstract String getQuitLabel();

  /**
   * Joins a caller-supplied label and value into one display string.
   */
  public abstract String formatLabelValue(String label, String value);

  public abstract String getGooseIntroText();

  public abstract String getOutOfTimeMessage();

  public abstract String getModelShortLabel();

  public abstract String getClearAllDataPrompt();

  public abstract String getRopeWarningHint();

  public abstract String getBiggerLevelsHint();

  public abstract String getNoLabel();

  public abstract String getNotEnoughRescuedMessage();

  public abstract String getSoundOffButtonLabel();

  public abstract String getFinalTestText();

  public abstract String getSymbolClimberHint();

  public abstract String getFastLearnerText();

  public abstract String getRopeSnappedMessage();

  public abstract String getTrainingLabel();

  public abstract String getActionLabel();

  public abstract String getBackLabel();

  public abstract String getExitLabel();

  public abstract String getCycleInventoryHint();

  public abstract String getDiagonalMovementHint();

  public abstract String getToughTerrainText();

  public abstract String getJoinTeamText();

  public abstract String getCertificateText();

  public abstract String getMissionsLabel();

  public abstract String getHelpButtonLabel();

  public abstract String getRopeMeterLabel();

  public abstract String getSinglePlayerLabel();

  /**
   * Takes the level and required count as strings, and two int indexes that pick parts of the
   * brief.
   */
  public abstract String buildMissionBriefText(String level, int firstIndex, int secondIndex, String required);

  public abstract String getGamePausedLabel();

  public abstract String getGamePausedBanner();

  public abstract String getSoloGoldMedalText();

  /**
   * Index-based text lookup, kept separate from getText; its range is set by the subclass.
   */
  public abstract String getTextEntry(int index);

  public abstract String getGameControlsText();

  public abstract String getOutstandingWorkText();

  public abstract String getSharedInventoryHint();

  public abstract String getTimeRemainingLabel();

  public abstract String getEnoughSavedText();

  public abstract String getToSaveLabel();

  public abstract String getReturnToCampText();

  public abstract String getResumeGameLabel();

  public abstract String getRestFirstClimberHint();

  public abstract String getSoundOnMenuLabel();

  public abstract String getRestartLabel();

  public abstract String getRemainingClimberText();

  public abstract String getAllSavedText();

  public abstract String getChalkHint();

  public abstract String getMoreTeamMissionsText();

  public abstract String getTeamUnlockedText();

  public abstract String getIceAxeHint();

  public abstract String getWaterfallWarningText();

  public abstract String getFinalCertificateText();

  public abstract String getNewGameLabel();

  public abstract String getTeamSavedCongratsText();

  public abstract String getTeamGoldMedalText();

  public abstract String getIceBlockingText();

  public abstract String getTrickyMissionText();

  public abstract String getTeamPuzzleLabel();
}
