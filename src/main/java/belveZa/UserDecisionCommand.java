package belveZa;

/**
 * A question to the user with its answers.
 */
public interface UserDecisionCommand {

	/**
	 * @return the index of the answer chosen, or -1 when the question was closed unanswered
	 */
	int ask(String question, String[] answers);

	/**
	 * Closes the open question unanswered.
	 */
	void close();
}
