package unnamed;

/**
 * Told when a use case changes state.
 */
public interface UseCaseEventListener {
    void onUseCaseActivated(UseCase useCase);

    void onUseCaseResumed(UseCase useCase);

    void onUseCaseDeactivated(UseCase useCase);

    void onUseCaseSuspended(UseCase useCase);
}
