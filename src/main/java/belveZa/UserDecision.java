package belveZa;

/**
 * Asks the questions of a transfer through a UserDecisionCommand. After cancel() the open
 * question and every later one answer cancel.
 */
public class UserDecision {

	private UserDecisionCommand command;
	private volatile boolean cancelled = false;

	public UserDecision(UserDecisionCommand command) {
		this.command = command;
	}

	/**
	 * @param cancelAnswer the index of the answer that cancels, also given for a question closed
	 * unanswered
	 */
	public int ask(String question, String[] answers, int cancelAnswer) {
		if (cancelled) return cancelAnswer;
		int answer = command.ask(question, answers);
		if (cancelled || answer < 0) return cancelAnswer;
		return answer;
	}

	public void cancel() {
		cancelled = true;
		command.close();
	}
}
