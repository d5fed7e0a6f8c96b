/**
 * Supplies the game's English text: a fixed table of indexed lines plus one getter per menu label,
 * hint, briefing and status message, most returning a constant string. Three builders splice
 * caller-supplied values, and in two of them table entries chosen by index, into '^'-separated
 * messages, and formatLabelValue joins a label and a value with a colon.
 */
public final class GameText extends TextScreen {
    private static final String[] texts = {
        "CREDITS.", 
        "©2003-2004 Northpeak Mobile", 
        "Games Co.", 
        "And Bluestone Studio Co.", 
        "All Rights Reserved.", 
        "", 
        "www.northpeak.example", 
        "", 
        "www.bluestone.example", 
        "", 
        "Managing Director", 
        "Jordan Hale", 
        "", 
        "Technical", 
        "Casey Mills", 
        "Robin Ashford", 
        "Morgan Pike", 
        "", 
        "Art & Design", 
        "Taylor Quinn", 
        "Jamie Frost", 
        "Dana 'Dash' Reed", 
        "", 
        "Bluestone would like", 
        "to Thank", 
        "Kim Hollis", 
        "Pat Lowe", 
        "NumPad 1-9 Movement.", 
        "5 - Swap Climber (team mode).", 
        "# - Change Item.", 
        "* - Use Item.", 
        "Use keys 1 & 3 to move", 
        "across a waterfall.", 
        "Select ice axe with #", 
        "to cross ice patches.", 
        "Right softkey to pause.", 
        "Left softkey to", 
        "reread briefing.", 
        "", 
        "", 
        "", 
        "", 
        "", 
        "", 
        "", 
        "", 
        "", 
        "", 
        "", 
        "", 
        "", 
        "", 
        "", 
        "", 
        "an accident", 
        "a bus crash", 
        "a plane crash", 
        "a rock fall", 
        "an avalanche", 
        "a disaster", 
        "a group of climbers injured", 
        "a group of climbers lost", 
        "a hot air balloon crash", 
        "in Ice Alley Pass", 
        "on Sunshine Peak", 
        "on Blizzard Ridge", 
        "on Thunder Ridge", 
        "on Mount Olympus", 
        "on Craggy Peak", 
        "on Snowy Summit", 
        "on Sunny Crag", 
        "in Caveman Pass", 
        "on Misty Mountain", 
        "gold", 
        "silver", 
        "bronze", 
        "no medal"
    };

    public final String getSelectLabel() {
        return "Select";
    }

    public final String getAwesomeWorkText() {
        return "Awesome work Kid! You should take a holiday and rest up for such bravery. You can always retry some missions if you want to improve your medal status. We always strive for perfection on X-team.";
    }

    public final String getHelpLabel() {
        return "Help";
    }

    public final String getMissionLabel() {
        return "Mission";
    }

    public final String getInventoryLabel() {
        return "Inventory";
    }

    public final String getPuzzleLabel() {
        return "Puzzle";
    }

    /**
     * One of several short forms (Pzl, Lvl, Scr, Actn, Mdl) that sit beside fuller labels such as
     * getPuzzleLabel and getActionLabel.
     */
    public final String getPuzzleShortLabel() {
        return "Pzl";
    }

    public final String getGripMeterLabel() {
        return "Grip Meter";
    }

    /**
     * Returns a raw table entry; an index outside 0-76 throws ArrayIndexOutOfBoundsException, and
     * getTextEntry returns the same entry for the same index.
     */
    public final String getText(int index) {
        return texts[index];
    }

    /**
     * The escaped quotes become part of the returned text, as in the other spoken briefings such
     * as getGooseIntroText and getFinalTestText.
     */
    public final String getPartnerHintText() {
        return "\"You've proven your excellence as a single climber Kid. But team work is essential to saving lives. Take a partner with you and see how you do on the practice slope.\"";
    }

    public final String getHighScoresLabel() {
        return "High Scores";
    }

    public final String getOptionsLabel() {
        return "Options";
    }

    public final String getOutOfGripMessage() {
        return "You ran out of grip. Use chalk and ledges to replenish your grip.";
    }

    public final String getLoadingLabel() {
        return "Loading...";
    }

    /**
     * Differs from getSoundOnMenuLabel only by the capital O, so swapping which getter a caller
     * uses changes the displayed casing.
     */
    public final String getSoundOnLabel() {
        return "Sound On";
    }

    /**
     * Joins the arguments into one '^'-separated message. Example: level "2", critical "3"/"3",
     * injured "1"/"4", score "450", time "2:10", medalIndex 74 gives "Congratulations!!^Level 2
     * complete^Critical: 3/3^Injured : 1/4^Score: 450^Time : 2:10^Medal awarded: silver".
     */
    public final String buildLevelCompleteMessage(String level, String criticalSaved, String criticalTotal, String injuredSaved, String injuredTotal, String score, String time, int medalIndex) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Congratulations!!^Level ");
        buffer.append(level);
        buffer.append(" complete^Critical: ");
        buffer.append(criticalSaved);
        buffer.append("/");
        buffer.append(criticalTotal);
        buffer.append("^Injured : ");
        buffer.append(injuredSaved);
        buffer.append("/");
        buffer.append(injuredTotal);
        buffer.append("^Score: ");
        buffer.append(score);
        buffer.append("^Time : ");
        buffer.append(time);
        buffer.append("^Medal awarded: ");
        // medalIndex is an absolute table position with no offset added, so only 73 to 76 name a
        // medal; other valid indices insert an unrelated line and values outside 0-76 throw.
        buffer.append(texts[medalIndex]);
        return buffer.toString();
    }

    public final String getLevelShortLabel() {
        return "Lvl";
    }

    /**
     * Lower-case "off", while getSoundOffButtonLabel returns "Sound Off"; the two are distinct
     * strings.
     */
    public final String getSoundOffLabel() {
        return "Sound off";
    }

    /**
     * The leading '!' is part of the returned string, as in the other hint getters such as
     * getChalkHint and getIceAxeHint.
     */
    public final String getTimingHintText() {
        return "!Try and time your move when crossing the path of moving objects.";
    }

    public final String getTeamTrainingIntroText() {
        return "\"Excellent Kid, your team training is going well. I'd like you to now show me you're capable of navigating tough terrain and tricky situations as a team.\"";
    }

    public final String getContinueLabel() {
        return "Continue";
    }

    public final String getMissionCompleteText() {
        return "\"Well done Kid, for this mission, keep an eye on your grip. Avoid gaps in the rock at all costs, you will not hold on. Stand on ledges to rest, and use the bags of chalk to help your grip. Then head for the camp.\"";
    }

    public final String getScoreShortLabel() {
        return "Scr";
    }

    public final String getSelectClimberLabel() {
        return "SELECT CLIMBER";
    }

    /**
     * Example: trainingLevel "2" gives "Congratulations!^Training Mission 2 complete.".
     */
    public final String buildTrainingCompleteMessage(String trainingLevel) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Congratulations!^Training Mission ");
        buffer.append(trainingLevel);
        buffer.append(" complete.");
        return buffer.toString();
    }

    public final String getNoScoreDataText() {
        return "No score data available.";
    }

    public final String getStayCloseHint() {
        return "!Remember you can't stray too far from your partner, swap climbers and stay close together.(Press 5 to swap control of climbers)";
    }

    public final String getCompleteLevel5Label() {
        return "Complete level 5";
    }

    public final String getClimbersLabel() {
        return "Climbers";
    }

    /**
     * Asks about all game data, while getClearAllDataPrompt returns the narrower level-and-score
     * question; choose by the text wanted, not the method name.
     */
    public final String getClearDataPrompt() {
        return "Clear all game data?";
    }

    public final String getToUnlockLabel() {
        return "to unlock.";
    }

    public final String getYesLabel() {
        return "Yes";
    }

    public final String getActionShortLabel() {
        return "Actn";
    }

    public final String getQuitLabel() {
        return "Quit";
    }

    /**
     * No space is added after the colon: label "Scr" and value "120" give "Scr:120".
     */
    public final String formatLabelValue(String label, String value) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(label);
        buffer.append(":");
        buffer.append(value);
        return buffer.toString();
    }

    public final String getGooseIntroText() {
        return "\"Hey Kid, I'm Goose, the chopper pilot for X-Team. We rescue stranded climbers. To gain a place with us, you'll have to pass my training program and prove you're up to the challenge.\"";
    }

    public final String getOutOfTimeMessage() {
        return "You ran out of time.";
    }

    public final String getModelShortLabel() {
        return "Mdl";
    }

    public final String getClearAllDataPrompt() {
        return "Clear level and score data?";
    }

    public final String getRopeWarningHint() {
        return "!Hitting eagles and rocks will weaken your rope. You can only take 3 hits. Collect spare rope[i3]to restore the strength of your rope.";
    }

    public final String getBiggerLevelsHint() {
        return "!These levels are slightly bigger. Try to get your bearings as you climb.";
    }

    public final String getNoLabel() {
        return "No";
    }

    public final String getNotEnoughRescuedMessage() {
        return "You haven't rescued enough critically injured climbers. Go back and get the rest.";
    }

    public final String getSoundOffButtonLabel() {
        return "Sound Off";
    }

    public final String getFinalTestText() {
        return "\"Right Kid, this is your final test. Prove your skills to me and I'll let you join the team. Remember to use the ice axes wisely. Good luck!\"";
    }

    public final String getSymbolClimberHint() {
        return "!Climbers with this symbol[s11] must be reached to complete the mission. Any other injured climber is a bonus. Once you've reached them, head for the camp.";
    }

    public final String getFastLearnerText() {
        return "\"Excellent Kid, you're a fast learner. You seem confident, let's see how you do in the real world. Try not to get lost en-route and remember your training.\"";
    }

    public final String getRopeSnappedMessage() {
        return "Your rope snapped. Collect rope to replenish the rope meter.";
    }

    public final String getTrainingLabel() {
        return "Training";
    }

    public final String getActionLabel() {
        return "Action";
    }

    public final String getBackLabel() {
        return "Back";
    }

    public final String getExitLabel() {
        return "Exit";
    }

    public final String getCycleInventoryHint() {
        return "!Remember to cycle your inventory to the item you need. (Press # to cycle inventory)";
    }

    public final String getDiagonalMovementHint() {
        return "!Use diagonal movement to move across a waterfall. (Keypad buttons 1 and 3)";
    }

    public final String getToughTerrainText() {
        return "\"Its getting tough now Kid, try to avoid the hazards. Keep a cool head and remember your training so far. Good luck!\"";
    }

    public final String getJoinTeamText() {
        return "\"Congratulations Kid. Due to your hard work and merit I'm proud to let you join the team. Stay prepared and be ready for an emergency call.\"";
    }

    public final String getCertificateText() {
        return "\"Congratulations Kid. Due to your hard work and merit I'm proud to award you the team climbing certificate, be ready for any emergency call.\"";
    }

    public final String getMissionsLabel() {
        return "Missions";
    }

    /**
     * Returns the same text as getHelpLabel.
     */
    public final String getHelpButtonLabel() {
        return "Help";
    }

    public final String getRopeMeterLabel() {
        return "Rope Meter";
    }

    public final String getSinglePlayerLabel() {
        // The mode and its style share one string with no space before the parenthesis, whereas
        // getTeamPuzzleLabel has one.
        return "Single Player(Action)";
    }

    /**
     * Example: level "3", firstIndex 58, secondIndex 64, required "2" gives "Mission Brief - Level
     * 3^There has been an avalanche  on Sunshine Peak. You must rescue 2 critical climbers.", with
     * the two-space join carried into the text.
     */
    public final String buildMissionBriefText(String level, int firstIndex, int secondIndex, String required) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Mission Brief - Level ");
        buffer.append(level);
        buffer.append("^There has been ");
        // Both indices are absolute table positions; the sentence reads as intended when
        // firstIndex lies in 54-62 and secondIndex in 63-72.
        buffer.append(texts[firstIndex]);
        buffer.append("  ");
        buffer.append(texts[secondIndex]);
        buffer.append(". You must rescue ");
        buffer.append(required);
        buffer.append(" critical climbers.");
        return buffer.toString();
    }

    public final String getGamePausedLabel() {
        return "Game Paused";
    }

    /**
     * The same words as getGamePausedLabel, framed by tildes.
     */
    public final String getGamePausedBanner() {
        return "~~Game Paused~~";
    }

    /**
     * Uses a typographic apostrophe rather than an ASCII one, as do getOutstandingWorkText,
     * getMoreTeamMissionsText, getTeamSavedCongratsText and getTeamGoldMedalText.
     */
    public final String getSoloGoldMedalText() {
        return "Congratulations Kid. You’ve earned a gold medal for every solo mission. Now master the team missions.";
    }

    public final String getTextEntry(int index) {
        return texts[index];
    }

    /**
     * Gives a subset of the controls in table entries 27-37 as one '^'-separated string; the
     * waterfall, ice axe and pause lines appear only in the table.
     */
    public final String getGameControlsText() {
        return "GAME CONTROLS.^^NumPad 1-9 Movement^5 - Swap Climber (team mode)^# - Change Item^* - Use Item^Left soft key to review mission brief";
    }

    public final String getOutstandingWorkText() {
        return "Outstanding Kid. Excellent work, you’ve earned gold medals in every mission. You truly are a great X-team member.";
    }

    public final String getSharedInventoryHint() {
        return "!Both climbers share the same inventory, so remember, what one collects the other can use.";
    }

    public final String getTimeRemainingLabel() {
        return "Time Remaining";
    }

    public final String getEnoughSavedText() {
        return "You have saved enough critically injured climbers. You can now return to camp or try to rescue the rest for bonus points. Keep an eye on the time though.";
    }

    public final String getToSaveLabel() {
        return "to save";
    }

    public final String getReturnToCampText() {
        return "Well done Kid, now head for the camp!";
    }

    public final String getResumeGameLabel() {
        return "Resume Game";
    }

    public final String getRestFirstClimberHint() {
        return "!Try to rest the 1st climber somewhere safe before swapping and moving the 2nd.";
    }

    public final String getSoundOnMenuLabel() {
        return "Sound on";
    }

    public final String getRestartLabel() {
        return "Restart";
    }

    public final String getRemainingClimberText() {
        return "Now get the remaining climber back to camp.";
    }

    public final String getAllSavedText() {
        return "You have saved all the climbers. Now get to the camp before the time runs out!!!";
    }

    public final String getChalkHint() {
        return "!Remember to use chalk[i4]when there are no caves or ledges close-by. (Press * to use)";
    }

    public final String getMoreTeamMissionsText() {
        return "Congratulations Kid. You’ve saved enough climbers. You can now try more team missions or enrol for previous solo missions to earn higher medals.";
    }

    public final String getTeamUnlockedText() {
        return "Congratulations!^You've unlocked the team based missions.";
    }

    public final String getIceAxeHint() {
        return "!1 ice axe[i2]will only allow you to cross 1 ice patch. The ice axe must be selected to cross. (Press #  to cycle inventory)";
    }

    public final String getWaterfallWarningText() {
        return "\"Same routine as before Kid. Beautiful but dangerous, be aware of waterfalls, they are very slippery!!\"";
    }

    public final String getFinalCertificateText() {
        return "\"Final test now Kid, once you've earned the team climbing certificate you're ready for full active duty.\"";
    }

    public final String getNewGameLabel() {
        return "New Game";
    }

    public final String getTeamSavedCongratsText() {
        return "Congratulations Kid. You’ve saved enough climbers in a team. Now you can go back for more solo missions or enrol for previous team missions to earn higher medals.";
    }

    public final String getTeamGoldMedalText() {
        return "Congratulations Kid. You’ve earned a gold medal for every team mission. Now master the solo missions.";
    }

    public final String getIceBlockingText() {
        return "\"Doing well Kid, things are cooling down out there. Watch out for ice, its blocking some routes. You will need an ice axe to cross it. A lot of loose rock and gaps too, keep a strong grip and good luck!\"";
    }

    public final String getTrickyMissionText() {
        return "\"Doing well, this one is a little trickier. Plan ahead and don't lose your grip Kid.\"";
    }

    public final String getTeamPuzzleLabel() {
        return "Team (Puzzle)";
    }
}
